/*
 * Turns LWJGL mouse input into camera values: the wheel scales zoom, a held left button rotates
 * and a held right button pans. onMouseMotion should run once per frame, since it reads the motion
 * since the last call, then drains the event queue to update the held-button flags before applying
 * that motion; the getters return the accumulated values.
 */
package telsaro.improcessing.gui_sphere;

import org.lwjgl.input.Mouse;

public class MouseCamera {

    private float rotationStep = 1f;
    private float dxStep = 0.01f;
    private float zoomStep = 1.1f;

    private boolean leftB = false;
    private boolean rightB = false;

    private float angleX = 0f;
    private float angleY = 0f;
    private float zoom = 1f;
    private float dx = 0f;
    private float dy = 0f;

    public void onMouseMotion() {
	int mDX = Mouse.getDX();
	int mDY = Mouse.getDY();
	int mWheel = Mouse.getDWheel();

	if (mWheel != 0) {
	    if (mWheel < 0) {
		// Wheel down multiplies zoom by 1.1 (1 becomes 1.1), wheel up divides by it, and zoom
		// never goes below 0.1.
		zoom *= zoomStep;
	    } else if (mWheel > 0) {
		zoom /= zoomStep;
	    }

	    if (zoom < .1) {
		zoom = .1f;
	    }
	}

	while (Mouse.next()) {
	    if (Mouse.getEventButton() == 0 && Mouse.getEventButtonState()) {
		leftB = true;
	    }
	    if (Mouse.getEventButton() == 0 && !Mouse.getEventButtonState()) {
		leftB = false;
	    }
	    if (Mouse.getEventButton() == 1 && Mouse.getEventButtonState()) {
		rightB = true;
	    }
	    if (Mouse.getEventButton() == 1 && !Mouse.getEventButtonState()) {
		rightB = false;
	    }
	}

	if (leftB) {
	    // The modulo limits only each step; angles keep accumulating, so mDX=5 lowers angleX by 5
	    // with no wrap to a range.
	    angleX -= ((mDX * rotationStep) % 360);
	    angleY += ((mDY * rotationStep) % 360);
	}
	if (rightB) {
	    dx += mDX * dxStep;
	    dy += mDY * dxStep;
	}
    }

    public float getZoom() {
	return zoom;
    }

    public float getAngleX() {
	return angleX;
    }

    public float getAngleY() {
	return angleY;
    }

    public float getDX() {
	return dx;
    }

    public float getDY() {
	return dy;
    }
}
