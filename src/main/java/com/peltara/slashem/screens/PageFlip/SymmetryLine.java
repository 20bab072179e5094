/*
 * Drives a fold line made of a Circle actor whose position object is shared with a Line, a
 * SecondLine and two masks, plus a four-point contour filled in opaque black. start queues a
 * half-second fade move of the circle and clears the active flag when it ends. Each draw updates
 * the line, rebuilds the contour from the line's position and angle, fills it unless told not to,
 * and updates the other parts. invert switches every part to the inverted layout, and
 * resetForNextPage puts the circle back at a page edge with the starting vertices.
 */
package com.peltara.slashem.screens.PageFlip;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.screens.MainMenu;

public class SymmetryLine extends Actor {

  public static int LEFT  = 0;
  public static int RIGHT = 1;

  /**
   * Static, so every SymmetryLine draws its fill through this one renderer.
   */
  private static ShapeRenderer alphaMaskRenderer = new ShapeRenderer();
  private boolean inverted 		= false;
  private boolean active 			= false;

  private Page 				 page;
  public 	Circle 			 circle;
  private Camera 			 camera;
  private Line 				 line;
  private SecondLine secondLine;
  private LeftMask 		 leftMask;
  private RightMask 	 rightMask;

  /**
   * Holds four x,y points in contour order. draw rewrites this scratch array each frame and hands
   * it to the contour.
   */
  float[] vertices;
  private StencilShapeContour contour;
  private StencilContourFill  contourFill;

  public SymmetryLine(Page page, Camera camera, boolean inverted) {
    this.inverted = inverted;
    this.page = page;

    this.circle 		  = new Circle(page.getPosition(), page.getWidth(), page.getHeight(), inverted);
    this.camera 			= camera;
    this.line 				= new Line(page.getPosition(), page.getWidth(), page.getHeight(), inverted);
    this.secondLine = new SecondLine(page.getPosition(),
            page.getWidth(),
            page.getHeight(),
            inverted);

    this.leftMask = new LeftMask(page.getPosition(),
            page.getWidth(),
            page.getHeight(),
            false);

    this.rightMask = new RightMask(page.getPosition(),
            page.getWidth(),
            page.getHeight(),
            inverted);


    // Non-inverted starts with X2 = 2 and X3 = 0, so the first draw sees 2 <= 0 fail and takes the
    // branch that leaves X4,Y4 at zero, which fills a single triangle. Inverted starts all zero,
    // so X3 > 0 fails and its first draw also takes the three-point branch.
    if (!this.inverted) {
      vertices = new float[]{
              0, 0, 	// X1 Y1
              2.0f, 0,
              0, 0,
              0, 0
      };
    } else {
      vertices = new float[]{
              0, 0, 	// X1 Y1
              0, 0,
              0, 0,
              0, 0
      };
    }

    this.contour = new StencilShapeContour(null,
            vertices);
    // The fill keeps the split chosen here for this object's whole life; invert() does not reach
    // it.
    this.contourFill = new StencilContourFill(contour, this.inverted);


    // All parts share the circle's position so they move together
    line.position = circle.position;
    secondLine.position = circle.position;
    leftMask.position = circle.position;
    rightMask.position = circle.position;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public RightMask getRightMask() {
    return rightMask;
  }


  /**
   * Animates the circle towards the middle or the right edge of the screen,
   * then marks this line as inactive.
   *
   * @param lineFrom LEFT or RIGHT
   */
  public void start(int lineFrom) {
    // Only LEFT and RIGHT configure the action, but any other value still queues it along with the
    // flag-clearing step. start never sets active to true; callers use setActive for that.
    MoveToAction action = Actions.action(MoveToAction.class);

    // LEFT moves to the middle, RIGHT moves to WIDTH, from wherever the circle is.
    if (lineFrom == LEFT) {
      action.setPosition(MainMenu.WIDTH * 0.5f, 0);
      action.setDuration(0.5f);
      action.setInterpolation(Interpolation.fade);
    } else
    if (lineFrom == RIGHT) {
      action.setPosition(MainMenu.WIDTH, 0);
      action.setDuration(0.5f);
      action.setInterpolation(Interpolation.fade);
    }

    // The Runnable runs only after the move finishes, so isActive stays true for the whole
    // animation.
    circle.addAction(Actions.sequence(action, Actions.run(new Runnable() {
      @Override
      public void run() {
        active = false;
      }
    })));
  }

  /**
   * Sets the same layout as draw's first non-inverted branch, but it neither updates the line nor
   * passes the array to the contour.
   */
  public void updateVertices() {
    vertices[0] = line.position.x; // X1
    vertices[1] = line.position.y; // Y1
    // X2,Y2 is the far end of a segment of length L = HEIGHT plus a scaled 200 px, starting at the
    // line position and pointing along (-sin, cos) of the angle. At angle 0 the end is straight
    // above the line at height L; at 90 degrees it lies L to the left of it at y 0.
    vertices[2] =-(MathUtils.sin(line.angleRad) *
            (MainMenu.HEIGHT +
                    Proportionizor.calculatePixelValHeight(200)
            ))
            + line.position.x; // X2
    vertices[3] = MathUtils.cos(line.angleRad) *
            (MainMenu.HEIGHT +
                    Proportionizor.calculatePixelValHeight(200));   // Y2
    vertices[4] = MainMenu.WIDTH +
            Proportionizor.calculatePixelValWidth(100); 	// X3
    vertices[5] = MainMenu.HEIGHT; 			// Y3
    vertices[6] = MainMenu.WIDTH; 					// X4
    vertices[7] = 0; 												// Y4
  }

  public void draw(boolean renderCornerMask) {

    // Brings the line's position and angle up to date before the vertices are derived from them.
    line.update();

    if (!inverted) {
      vertices[0] = line.position.x;
      vertices[1] = line.position.y;

      // Compares the new frame's X2 against X3 as left by the previous frame. Once X2 passes X3,
      // Y3 drops to 0 and X4,Y4 keep their old values. After any earlier first-branch frame X4 is
      // still WIDTH, so the fill keeps drawing two triangles.
      if (vertices[2] <= vertices[4]) {

        vertices[2] =-(MathUtils.sin(line.angleRad) *
                (MainMenu.HEIGHT +
                        Proportionizor.calculatePixelValHeight(200)
                )
        ) + line.position.x; // X2
        vertices[3] = MathUtils.cos(line.angleRad) *
                (MainMenu.HEIGHT +
                        Proportionizor.calculatePixelValHeight(200));   // Y2
        vertices[4] = MainMenu.WIDTH +
                Proportionizor.calculatePixelValWidth(100); 	// X3
        vertices[5] = MainMenu.HEIGHT; 			// Y3
        vertices[6] = MainMenu.WIDTH; 					// X4
        vertices[7] = 0; 												// Y4
      } else {
        vertices[2] =-(MathUtils.sin(line.angleRad) *
                (MainMenu.HEIGHT +
                        Proportionizor.calculatePixelValHeight(200)
                )
        ) + line.position.x; // X2
        vertices[3] = MathUtils.cos(line.angleRad) *
                (MainMenu.HEIGHT +
                        Proportionizor.calculatePixelValHeight(200));   // Y2
        vertices[4] = MainMenu.WIDTH +
                Proportionizor.calculatePixelValWidth(100); 	// X3
        vertices[5] = 0; 			// Y3
      }

      contour.setVertices(vertices);
    } else {
      // Both inverted branches set X3 to the line's far-end x, so this tests whether that end was
      // right of x 0 on the previous frame.
      if (vertices[4] > 0) {
        vertices[0] = 0; // X1
        vertices[1] = 0; //Y1
        vertices[2] = 0; //X2
        vertices[3] = MainMenu.HEIGHT; //Y2
        vertices[4] = -(MathUtils.sin(line.angleRad) *
                (MainMenu.HEIGHT +
                        Proportionizor.calculatePixelValHeight(200)
                )
        ) + line.position.x; //X3
        vertices[5] = MathUtils.cos(line.angleRad) *
                (MainMenu.HEIGHT +
                        Proportionizor.calculatePixelValHeight(200));   //Y3
        vertices[6] = line.position.x; 					// X4
        vertices[7] = 0; 												// Y4
        contour.setVertices(vertices);
      } else {
        // With X4,Y4 at zero, the fill draws only the triangle formed by the line point, (0, line
        // y) and the far end.
        vertices[7] = 0;
        vertices[6] = 0;
        vertices[0] = line.position.x; // X1
        vertices[1] = line.position.y; // Y1
        vertices[2] = 0; 					     // X2
        vertices[3] = line.position.y; // Y2
        vertices[4] =
                -(MathUtils.sin(line.angleRad) *
                        (MainMenu.HEIGHT + Proportionizor.calculatePixelValHeight(200)
                        )) + line.position.x;
        vertices[5] = MathUtils.cos(line.angleRad) * (MainMenu.HEIGHT + Proportionizor.calculatePixelValHeight(200));   //Y3
        contour.setVertices(vertices);
      }
    }

    secondLine.update();


    // When renderCornerMask is true the fill is skipped, but the contour vertices are still
    // rebuilt.
    if (!renderCornerMask) {
      alphaMaskRenderer.setProjectionMatrix(camera.combined);
      alphaMaskRenderer.begin(ShapeRenderer.ShapeType.Filled);

      alphaMaskRenderer.setColor(new Color(0, 0 ,0, 1));

      contourFill.fillContour(alphaMaskRenderer);
      alphaMaskRenderer.end();
    }


    rightMask.update();

    // The line and secondLine are updated a second time, after the fill.
    line.update();
    secondLine.update();
  }

  public void drawMask(boolean renderCornerMask) {
    draw(renderCornerMask);
  }

  public Circle getCircle() {
    return circle;
  }

  public Line getLine() {
    return line;
  }

  public void invert() {
    inverted = true;
    line.invert();
    secondLine.invert();
    leftMask.invert();
    rightMask.invert();
    // Moves the circle to the page's left x, keeping its y, before inverting it; the other parts
    // follow because they share its position. No method sets inverted back to false.
    circle.setPosition(page.getPosition().x, circle.getY());
    circle.invert();
  }

  public void resetForNextPage() {
    // The contour keeps the old array until the next draw passes this new one through setVertices.
    if (inverted) {
      circle.position.set(page.getPosition().x, 0);

      vertices = new float[]{
              0, 0, 	// X1 Y1
              0, 0,
              0, 0,
              0, 0
      };

    } else {
      // Non-inverted resets to the page's right edge and inverted to its left x, both at y 0.
      circle.position.set(page.getPosition().x + page.getWidth(), 0);
      vertices = new float[]{
              0, 0, 	// X1 Y1
              2.0f, 0,
              0, 0,
              0, 0
      };
    }

  }
}
