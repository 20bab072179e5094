/*
 * Abstract actor base for the main menu's dialogs, holding a background sprite, a back button and
 * tables that subclasses fill in loadTable. The constructor converts the background from design
 * units to screen pixels and wires the back button's tap to the subclass's resolveBack. update
 * draws the menu's underline skeleton animation with alpha blending on, using the state, skeleton,
 * renderer and batch owned by MainMenu.
 */
package com.peltara.slashem.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.peltara.slashem.Utils.Proportionizor;

public abstract class Dialog extends Actor {
    MainMenu mainMenu;
    enum DialogState{
        CHOOSE_TRACK, PLAY_DIALOG, SEARCH_DIALOG
    }
    /**
     * Starts as PLAY_DIALOG; subclasses switch it between the three states.
     */
    DialogState dialogState = DialogState.PLAY_DIALOG;
    final String[] levels = {"First Blood","The Swampy Road", "The Cave Labyrinth", "The Witch Hunt", "The Cold Reception", "The Sinful Path", "The Dirty Escape", "Out Of The Blue","The Journey Begins","Freezing Hell","On the edge","Insanity is near","Tha Lake Of Sinners","The River Of Blood","The Suicide Forest","The Valley Of Heretics","The City Of Dis"};
    public Sprite background;
    Container<Image>    line;
    Container<Image>    line2;
    Container<Image>    line3;
    Table table;
    public Table startButtonTable;
    public Container<Image> backButton;
    public Dialog(Sprite background, MainMenu menu) {
        this.background = background;
        this.mainMenu = menu;
        // Converts the sprite's current width and height with Proportionizor, so it expects a
        // sprite still in design units.
        background.setSize(x(background.getWidth()), y(background.getHeight()));
        backButton = new Container<Image>(menu.backButton);
        // A tap ending on the back button calls the subclass's resolveBack.
        backButton.addListener(new ActorGestureListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                resolveBack();
            }
        });
    }
    abstract void alphaOff();
    abstract void loadTable();
    abstract void resolveBack();
    public abstract void setLevel(int level);
    public void drawBack(SpriteBatch batch){
        background.draw(batch);
    }
    /**
     * Advances the shared state, applies it to the skeleton and updates world transforms before
     * drawing, so bones reflect this frame's animation; it draws into mainMenu.batch and belongs
     * between that batch's begin and end.
     */
    public void update(float delta){
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        mainMenu.underlineAnimationState.update(delta);
        mainMenu.underlineAnimationState.apply(mainMenu.underlineSkeleton);
        mainMenu.underlineSkeleton.updateWorldTransform();
        mainMenu.renderer.draw(mainMenu.batch, mainMenu.underlineSkeleton);
    }
    public Table getTable(){return table;}
    /**
     * x and y convert design units to screen pixels for width and height.
     */
    float x(float x){return Proportionizor.calculatePixelValWidth(x);}
    float y(float y){return Proportionizor.calculatePixelValHeight(y);}
}
