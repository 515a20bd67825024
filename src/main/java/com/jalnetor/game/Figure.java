/*
 * Holds one falling figure's sprite with the state the game keeps for it: its type, whether it
 * moves, and a speed.
 */
package com.jalnetor.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * One falling figure. type=1 cuadrado, type=2 circulo.
 */
public class Figure {
    Sprite sp;
    boolean move;
    int type;
    int speed;

    public Figure(Texture texture) {
        sp = new Sprite(texture);
    }
}
