/*
 * Fills a four-point contour with ShapeRenderer triangles, reading the contour as eight floats:
 * x,y pairs for points p1 to p4 at indices 0 to 7. When p4 sits exactly at (0,0) it counts as
 * absent, and only the triangle p1,p2,p3 is drawn. Otherwise the quadrilateral is split into two
 * triangles, and the inverted flag, fixed at construction, picks the diagonal. The caller begins
 * and ends the renderer around fillContour.
 */
package com.peltara.slashem.screens.PageFlip;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class StencilContourFill {

    /**
     * Picks the split diagonal. It is read on every call but never changed after construction.
     */
    private boolean inverted;
    private StencilShapeContour contour;

    public StencilContourFill(StencilShapeContour contour, boolean inverted) {
        this.inverted = inverted;
        this.contour = contour;
    }

    public void fillContour(ShapeRenderer renderer) {
        if (!inverted) {
            // A real fourth point lying at the origin is also taken as absent by this exact-zero
            // test.
            if (contour.getVertices()[7] == 0 && contour.getVertices()[6] == 0) {
                renderer.triangle(
                        contour.getVertices()[0],
                        contour.getVertices()[1], // X1 Y1
                        contour.getVertices()[2],
                        contour.getVertices()[3], // X2 Y2
                        contour.getVertices()[4],
                        contour.getVertices()[5]  // X3 Y3
                );
            } else {
                // Fans from p1: (p1,p2,p3) and (p1,p3,p4) share the diagonal p1-p3.
                renderer.triangle(
                        contour.getVertices()[0],
                        contour.getVertices()[1], // X1 Y1
                        contour.getVertices()[2],
                        contour.getVertices()[3], // X2 Y2
                        contour.getVertices()[4],
                        contour.getVertices()[5]  // X3 Y3
                );

                renderer.triangle(
                        contour.getVertices()[0],
                        contour.getVertices()[1], // X1 Y1
                        contour.getVertices()[4],
                        contour.getVertices()[5], // X2 Y2
                        contour.getVertices()[6],
                        contour.getVertices()[7]  // X3 Y3
                );
            }
        } else {
            if (contour.getVertices()[7] == 0 && contour.getVertices()[6] == 0) {
                renderer.triangle(
                        contour.getVertices()[0],
                        contour.getVertices()[1], // X1 Y1
                        contour.getVertices()[2],
                        contour.getVertices()[3], // X2 Y2
                        contour.getVertices()[4],
                        contour.getVertices()[5]  // X3 Y3
                );
            } else {
                // Splits along p2-p4 instead: (p1,p2,p4) and (p2,p3,p4) together cover the quad
                // p1-p2-p3-p4 when it is convex.
                renderer.triangle(
                        contour.getVertices()[0],
                        contour.getVertices()[1], // X1 Y1
                        contour.getVertices()[2],
                        contour.getVertices()[3], // X2 Y2
                        contour.getVertices()[6],
                        contour.getVertices()[7]  // X3 Y3
                );

                renderer.triangle(
                        contour.getVertices()[2],
                        contour.getVertices()[3], // X1 Y1
                        contour.getVertices()[4],
                        contour.getVertices()[5], // X2 Y2
                        contour.getVertices()[6],
                        contour.getVertices()[7]  // X3 Y3
                );
            }
        }
    }
}
