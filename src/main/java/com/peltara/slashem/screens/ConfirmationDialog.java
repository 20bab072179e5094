/*
 * Shows a yes/no style prompt as an actor that starts above the screen and is slid in and out by
 * move actions. Each Type picks the message, top padding and answer labels in loadtable. One
 * shared gesture listener reads the tapped label's text and then sets static MainMenu flags or
 * this dialog's confirmed/rejected flags. For IAP, the Buy and Restore labels call buy, which
 * installs the purchase system with an observer whose success callbacks save ad removal, hide the
 * dialog and drop the "Remove Ads" label from the main menu table. setPosition and act keep the
 * background sprite and table following the actor's y.
 */
package com.peltara.slashem.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.screens.PageFlip.LabelHandler;

public class ConfirmationDialog extends Actor{
    /**
     * Chooses the message, padding and answer labels in loadtable and which branch the listener
     * takes on a tap.
     */
    public static enum Type {
        NEW_GAME, EXIT_STORY, EXIT_LEVEL, RATE, LEARN,LEARN_ONCE, IAP
    }
    private final String id = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    private Table table;
    /**
     * Set only by the EXIT_LEVEL branches of the listener, so callers of an EXIT_LEVEL dialog read
     * isConfirmed/isRejected after a tap.
     */
    private boolean confirmed = false;
    private boolean rejected = false;
    /**
     * Cleared before installing the purchase system and set by the error and cancel callbacks; the
     * check after install reads it to decide whether to send the purchase or restore request.
     */
    private boolean installError = false;
    private final String new_game = "Start new game? All your previous progress will be deleted.";
    private final String exit_level = "Exit level?";
    private final String exit_story = "Exit to main menu?";
    private final String rate = "If you like this game please consider rating it. It means a lot to us. Thank you! ";
    private final String learn = "Would you like to watch the instruction video?";
    private final String learn_once = "We recommend that you watch the instruction video before you start to play.";
    private final String iap = "Tap on \"Restore\" if you already own this item.";
    public static final String CONFIRM = "Yes";
    public static final String REJECT = "No";
    public static final String CONFIRM_RATE = "Rate";
    public static final String CONFIRM_LEARN_ONCE = "Watch video";
    /**
     * Attached to every answer label and tells them apart only by their text, so label texts must
     * match CONFIRM, REJECT, "Buy" or "Restore" exactly; the cast assumes the listener sits on a
     * Label.
     */
    private ActorGestureListener gestureListener = new ActorGestureListener() {
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if(((Label) event.getListenerActor()).getText().toString().equals(CONFIRM)){
                // NEW_GAME and EXIT_STORY set static MainMenu flags and leave confirmed/rejected
                // untouched; only EXIT_LEVEL records the answer on this dialog.
                if(type.equals(Type.NEW_GAME)){
                    MainMenu.blackStoryMode = true;
                    MainMenu.storyMode = false;
                }else if(type.equals(Type.EXIT_LEVEL)){
                    confirmed = true;
                    rejected = false;
                }else if(type.equals(Type.EXIT_STORY)){
                    MainMenu.blackStoryModeInv = true;
                    MainMenu.storyMode = false;
                }else if(type.equals(Type.LEARN)){
                }
            }else if(((Label) event.getListenerActor()).getText().toString().equals(REJECT)){
                // A reject on any type other than EXIT_LEVEL only clears storyMode and leaves the
                // slide to the block at the end; EXIT_LEVEL slides here because that block skips
                // it.
                if(!type.equals(Type.EXIT_LEVEL)){
                    MainMenu.storyMode = false;
                }else{
                    confirmed = false;
                    rejected  = true;
                    MoveToAction up = Actions.action(MoveToAction.class);
                    // x centres the background horizontally and y = MainMenu.HEIGHT puts the
                    // dialog's bottom at the top edge, out of view; with WIDTH 1080 and a
                    // background 800 wide, x is 140.
                    up.setPosition(MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f, MainMenu.HEIGHT);
                    up.setDuration(0.2f);
                    up.setInterpolation(Interpolation.fade);
                    addActionNow(up);
                }
            }else if(((Label) event.getListenerActor()).getText().toString().equals(CONFIRM_LEARN_ONCE)){
            }else if(((Label)event.getListenerActor()).getText().toString().equals(CONFIRM_RATE)){

            }
            // A third label such as "Cancel" only clears storyMode; IAP is excluded from the slide
            // below, so an IAP dialog moves up only in the purchase or restore success callbacks.
            if(type.equals(Type.IAP)){
                if(((Label) event.getListenerActor()).getText().toString().equals("Buy")){
                    buy(true);
                }else if(((Label) event.getListenerActor()).getText().toString().equals("Restore")){
                    buy(false);
                }else{
                    MainMenu.storyMode = false;
                }
            }
            // EXIT_LEVEL confirm leaves the dialog in place and EXIT_LEVEL reject has already slid
            // it, so every other non-IAP tap hides the dialog here.
            if(!type.equals(Type.EXIT_LEVEL) && !type.equals(Type.IAP)){
                MoveToAction up = Actions.action(MoveToAction.class);
                up.setPosition(MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f, MainMenu.HEIGHT);
                up.setDuration(0.2f);
                up.setInterpolation(Interpolation.fade);
                addActionNow(up);
            }
        }
    };
    private Sprite background;
    private Type type;
    /**
     * Builds the table first because setPosition moves it, then parks the actor above the screen
     * until a move action brings it down.
     */
    public ConfirmationDialog(Sprite background, Type t){
        this.background = background;
        this.type = t;
        loadtable();
        this.setPosition(MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f, MainMenu.HEIGHT);
    }
    /**
     * Rebuilds the labels for the new type without moving the actor.
     */
    public void setType(Type t){
        type = t;
        loadtable();
    }
    /**
     * Reuses one Table, clearing its cells so a type change replaces the old rows instead of
     * adding to them.
     */
    private void loadtable(){
        if(table == null)
            table = new Table();
        table.clear();
        table.setSize(background.getWidth(), background.getHeight());
        // Centred here but overwritten whenever setPosition runs.
        table.setPosition(MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f, MainMenu.HEIGHT * 0.5f - background.getHeight() * 0.5f);
        String string = null;
        // pixelHeight scales a design value to the screen; the longer messages get negative
        // padding, pulling their rows up, and the one-line prompts get positive padding.
        if(type.equals(Type.NEW_GAME)){
            string = new_game;
            table.top().padTop(-pixelHeight(45));
        }else if(type.equals(Type.EXIT_STORY)){
            string = exit_story;
            table.top().padTop(pixelHeight(55));
        }else if(type.equals(Type.EXIT_LEVEL)){
            string = exit_level;
            table.top().padTop(pixelHeight(55));
        }else if(type.equals(Type.LEARN)){
            string = learn;
            table.top().padTop(pixelHeight(7));
        }else if(type.equals(Type.LEARN_ONCE)){
            table.top().padTop(-pixelHeight(45));
            string = learn_once;
        }else if(type.equals(Type.RATE)){
            table.top().padTop(-pixelHeight(45));
            string = rate;
        }else if(type.equals(Type.IAP)){
            table.top().padTop(-pixelHeight(45));
            string = iap;
        }
        // Every Type sets string above, so it is not null here. NEW_GAME and IAP wrap at 80% of
        // the table width, others at 65%; a table 800 wide wraps at 640 or 520. Text rows span 3
        // columns for IAP to sit over its three answer labels, 2 otherwise.
        com.badlogic.gdx.utils.Array<String> p;
        if(string.equals(new_game)) {
            p = LabelHandler.split(string, table.getWidth() * .8f, MainMenu.style.font.getSpaceXadvance());
            for (String s : p) {
                Label label = new Label(s, MainMenu.style);
                table.add(label).align(Align.center).colspan(2);
                table.row();
            }
        }else if (string.equals(iap)){
            p = LabelHandler.split(string, table.getWidth() * .8f, MainMenu.style.font.getSpaceXadvance());
            for (String s : p) {
                Label label = new Label(s, MainMenu.style);
                table.add(label).align(Align.center).colspan(3);
                table.row();
            }
        }else{
            p = LabelHandler.split(string, table.getWidth() * .65f, MainMenu.style.font.getSpaceXadvance());

            for (String s : p) {
                Label label = new Label(s, MainMenu.style);
                table.add(label).align(Align.center).colspan(2);
                table.row();
            }
        }

        // The confirm label's text is what the listener compares against, so RATE and LEARN_ONCE
        // use their own constants.
        String con;
        if(type.equals(Type.RATE)){
            con = CONFIRM_RATE;
        }else if(type.equals(Type.LEARN_ONCE)){
            con = CONFIRM_LEARN_ONCE;
        }else if(type.equals(Type.IAP)){
            // IAP adds three answer cells and returns early, skipping the two-label row built
            // below.
            Label confirm = new Label("Buy", MainMenu.style);
            confirm.addListener(gestureListener);
            table.add(confirm).align(Align.left);
            Label reject = new Label("Restore", MainMenu.style);
            reject.addListener(gestureListener);
            table.add(reject).align(Align.center);
            Label cancel = new Label("Cancel", MainMenu.style);
            cancel.addListener(gestureListener);
            table.add(cancel).align(Align.right);
            return;
        } else {
            con = CONFIRM;
        }
        Label confirm = new Label(con, MainMenu.style);
        confirm.addListener(gestureListener);
        table.add(confirm).align(Align.center);
        Label reject = new Label(REJECT, MainMenu.style);
        reject.addListener(gestureListener);
        table.add(reject).align(Align.center);
    }
    /**
     * trans true requests the purchase, false a restore; with no purchase manager registered
     * nothing happens. The single entitlement offer and its store parameter depend on whether the
     * app runs on iOS.
     */
    private void buy(final boolean trans){
        if(PurchaseSystem.hasManager()){
            final PurchaseManagerConfig config = new PurchaseManagerConfig();
            final Offer offer = new Offer();
            if(Gdx.app.getType().equals(Application.ApplicationType.iOS)){
                offer.setIdentifier("AD_REMOVE_TBOR").setType(OfferType.ENTITLEMENT);
                config.addOffer(offer);
                config.addStoreParam("AppleiOS", offer.getIdentifier());
            }else{
                offer.setIdentifier("tbor_remove_ads_android").setType(OfferType.ENTITLEMENT);
                config.addOffer(offer);
                config.addStoreParam("GooglePlay", id);
            }
            installError = false;
            if(SlashEm.ALERTER!=null){
                // Shows a wait indicator that the error, cancel and success callbacks hide again.
                SlashEm.ALERTER.wait("");
            }
            // When not yet installed, the observer is registered through install; on Android
            // handleInstall itself sends the purchase or restore request.
            if(!PurchaseSystem.installed()){
                PurchaseSystem.install(new PurchaseObserver() {
                    @Override
                    public void handleInstall() {
                        if(Gdx.app.getType().equals(Application.ApplicationType.Android)){
                            if(trans){
                                PurchaseSystem.purchase(offer.getIdentifier());
                            } else {
                                PurchaseSystem.purchaseRestore();
                            }
                        }
                    }

                    @Override
                    public void handleInstallError(Throwable e) {
                        if(SlashEm.ALERTER!=null){
                            SlashEm.ALERTER.hideWait("");
                            SlashEm.ALERTER.alert("");
                        }
                        installError = true;
                    }

                    @Override
                    public void handleRestoreError(Throwable e) {
                        installError = true;
                        if(SlashEm.ALERTER!=null){
                            SlashEm.ALERTER.hideWait("");
                            SlashEm.ALERTER.alert("");
                        }
                    }

                    @Override
                    public void handleRestore(Transaction[] transactions) {
                        // Only transactions that are purchased and carry this offer's identifier
                        // unlock anything; each one is printed first.
                        for (int i = 0; i < transactions.length; i++) {
                            System.out.println(transactions[i].getIdentifier());
                            if(transactions[i].isPurchased() && transactions[i].getIdentifier().equals(offer.getIdentifier())){
                                // Nothing is saved or removed unless AD_CONTROLLER exists. The
                                // same preference key holds a boolean on iOS and a string
                                // elsewhere, and flush writes it to storage.
                                if(SlashEm.AD_CONTROLLER!=null){
                                    SlashEm.AD_CONTROLLER.removeAds();
                                    if(Gdx.app.getType().equals(Application.ApplicationType.iOS)){
                                        SlashEm.preferences.putBoolean("8fe22f8999160436b1adca14a75a0366", true);
                                    }else{
                                        SlashEm.preferences.putString("8fe22f8999160436b1adca14a75a0366", "450e5a39a1e4ca013d4587c3c641525f");
                                    }
                                    SlashEm.preferences.flush();
                                    installError = false;
                                    MainMenu.storyMode = false;
                                    if(SlashEm.ALERTER!=null){
                                        SlashEm.ALERTER.hideWait("");
                                    }
                                    MoveToAction up = Actions.action(MoveToAction.class);
                                    up.setPosition(MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f, MainMenu.HEIGHT);
                                    up.setDuration(0.2f);
                                    up.setInterpolation(Interpolation.fade);
                                    addActionNow(up);
                                    // Removes the first main menu label whose trimmed text is
                                    // "Remove Ads"; the break stops iterating the children right
                                    // after one is removed.
                                    for (Actor a : MainMenu.table.getChildren()) {
                                        if(a instanceof Label){
                                            if(((Label) a).getText().toString().trim().equals("Remove Ads")){
                                                MainMenu.table.removeActor(a);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    @Override
                    public void handlePurchaseError(Throwable e) {
                        installError = true;
                        if(SlashEm.ALERTER!=null){
                            SlashEm.ALERTER.hideWait("");
                            SlashEm.ALERTER.alert("");
                        }
                        // On Android, an error message containing "Item Already Owned" triggers a
                        // restore so the owned item arrives through handleRestore.
                        if(Gdx.app.getType().equals(Application.ApplicationType.Android) && e.getMessage() != null && e.getMessage().contains("Item Already Owned")){
                            PurchaseSystem.purchaseRestore();
                        }
                    }
                    @Override
                    public void handlePurchaseCanceled() {
                        installError = true;
                        if(SlashEm.ALERTER!=null){
                            SlashEm.ALERTER.hideWait("");
                            SlashEm.ALERTER.alert("");
                        }
                    }
                    @Override
                    public void handlePurchase(Transaction purchaseTransaction) {
                        // Acts only on this offer's identifier; return ends the callback as soon
                        // as the "Remove Ads" label is removed.
                        if(purchaseTransaction.getIdentifier().equals(offer.getIdentifier())){
                            if(SlashEm.AD_CONTROLLER!=null){
                                SlashEm.AD_CONTROLLER.removeAds();
                                if(Gdx.app.getType().equals(Application.ApplicationType.iOS)){
                                    SlashEm.preferences.putBoolean("8fe22f8999160436b1adca14a75a0366", true);
                                }else{
                                    SlashEm.preferences.putString("8fe22f8999160436b1adca14a75a0366", "450e5a39a1e4ca013d4587c3c641525f");
                                }
                                SlashEm.preferences.flush();
                                installError = false;
                                MainMenu.storyMode = false;
                                if(SlashEm.ALERTER!=null){
                                    SlashEm.ALERTER.hideWait("");
                                }
                                MoveToAction up = Actions.action(MoveToAction.class);
                                up.setPosition(MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f, MainMenu.HEIGHT);
                                up.setDuration(0.2f);
                                up.setInterpolation(Interpolation.fade);
                                addActionNow(up);
                                for (Actor a : MainMenu.table.getChildren()) {
                                    if(a instanceof Label){
                                        if(((Label) a).getText().toString().trim().equals("Remove Ads")){
                                            MainMenu.table.removeActor(a);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, config);
            }
            // Runs right after install returns and reads installError as it stands at that moment.
            if(!installError){
                if(trans){
                    PurchaseSystem.purchase(offer.getIdentifier());
                } else {
                    PurchaseSystem.purchaseRestore();
                }
            }
        }
    }
    /**
     * Lets the caller clear the rejected flag; confirmed has no setter and changes only through
     * taps.
     */
    public void setRejected(boolean k){
        rejected = k;
    }
    /**
     * Keeps background sprite and table the same size as the actor.
     */
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        background.setSize(width, height);
        table.setSize(width, height);
    }
    /**
     * Public wrapper over addAction, called from the listener and the purchase observer.
     */
    public void addActionNow(Action action){
        this.addAction(action);
    }
    @Override
    public void act(float delta) {
        // Re-applying the current position after actions run carries moves made by actions onto
        // the background sprite and table, which do not follow the actor's coordinates on their
        // own.
        super.act(delta);
        this.setPosition(super.getX(), super.getY());
    }
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        background.setPosition(MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f, y);
        table.setPosition(MainMenu.WIDTH * 0.5f - table.getWidth() * 0.5f, background.getHeight() + y -  table.getHeight() - pixelHeight(50));
    }
    /**
     * The background sprite is not an actor child, so the owner draws it through here before the
     * table.
     */
    public void drawBack(SpriteBatch batch){
        background.draw(batch);
    }
    public Sprite getBackground() {
        return background;
    }
    private float pixelWidth(float width){return Proportionizor.calculatePixelValWidth(width);}
    private float pixelHeight(float height){return Proportionizor.calculatePixelValHeight(height);}
    public Table getTable(){return table;}
    /**
     * True only after an EXIT_LEVEL confirm, until a reject on EXIT_LEVEL clears it.
     */
    public boolean isConfirmed() {
        return confirmed;
    }
    public boolean isRejected() {
        return rejected;
    }
}
