package com.peltara.slashem.screens.PageFlip;

/**
 * The outline of a stencil shape: four x,y points, filled by StencilContourFill. The owner
 * argument is not kept.
 */
public class StencilShapeContour {

    private float[] vertices;

    public StencilShapeContour(Object owner, float[] vertices) {
        this.vertices = vertices;
    }

    public float[] getVertices() {
        return vertices;
    }

    public void setVertices(float[] vertices) {
        this.vertices = vertices;
    }
}
