/*
 * Draws a menu button and sizes it by the touch. increase_or_decrease takes the touch in input
 * coordinates and the frame time, and grows the sprite about its centre while the touch is inside
 * the click area. Otherwise it shrinks the sprite back, and restore_size resets it at once.
 */
package com.jalnetor.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * A menu button. x and y place the sprite from the bottom left, as it is drawn. The click area is
 * in input coordinates, which count from the top left, and stays put while the sprite grows.
 */
public class But {
    // The sprite grows by growth_speed of its size per second, up to max_scale.
    static final float growth_speed = 0.5f;
    static final float max_scale = 1.1f;
    Sprite sp;
    BitmapFont font;
    float x_from, x_to_click, y_from_click, y_to_click;

    public But(float x, float y, BitmapFont font, float width, float height, String text, Texture texture, int w, int h) {
        this.font = font;
        sp = new Sprite(texture);
        sp.setPosition(x, y);
        sp.setSize(width, height);
        sp.setOriginCenter();
        x_from = x;
        x_to_click = x + width;
        // Input y runs down from the top of a screen h tall. With h 960, y 100 and height 80,
        // clicks count from 780 to 860.
        y_from_click = h - y - height;
        y_to_click = h - y;
    }

    public void increase_or_decrease(int x, int y, float delta) {
        if (x >= x_from && x <= x_to_click && y >= y_from_click && y <= y_to_click) {
            // At 0.05 s frames the scale gains 0.025 a frame, so it goes from 1 to max_scale in
            // four frames and stops there.
            sp.setScale(Math.min(sp.getScaleX() + growth_speed * delta, max_scale));
        } else {
            decrease_size(delta);
        }
    }

    public void decrease_size(float delta) {
        // Shrinking stops at 1, so the sprite never draws smaller than its given size.
        sp.setScale(Math.max(sp.getScaleX() - growth_speed * delta, 1));
    }

    public void restore_size() {
        sp.setScale(1);
    }
}
