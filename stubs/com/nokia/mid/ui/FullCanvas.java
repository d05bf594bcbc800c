package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI full-screen canvas, which no registry serves. GameCanvas extends it
 * and switches to full-screen mode itself; the plain MIDP 2.0 Canvas does the rest.
 */
public abstract class FullCanvas extends Canvas {
}
