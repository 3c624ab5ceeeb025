/*
 * Stand-in for the guillotine menu library (com.yalantis.guillotine), which no registry here
 * serves: told when the menu has finished opening or closing.
 */
package com.yalantis.guillotine.interfaces;

public interface GuillotineListener {
    void onGuillotineOpened();

    void onGuillotineClosed();
}
