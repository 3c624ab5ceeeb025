/*
 * Stand-in for the guillotine menu library (com.yalantis.guillotine), which no registry here
 * serves. A small working replacement: the menu view swings down to open and up to close; the
 * listener hears each move when it ends.
 */
package com.yalantis.guillotine.animation;

import android.view.View;

import com.yalantis.guillotine.interfaces.GuillotineListener;

public class GuillotineAnimation {
    private static final long DURATION = 300;

    private final GuillotineBuilder builder;

    private GuillotineAnimation(GuillotineBuilder builder) {
        this.builder = builder;
        View menu = builder.guillotineView;
        menu.setPivotX(0);
        menu.setPivotY(0);
        if (builder.closedOnStart) {
            menu.setRotation(-90);
            menu.setVisibility(View.INVISIBLE);
        }
        builder.openingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        builder.closingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void open() {
        builder.guillotineView.setVisibility(View.VISIBLE);
        swing(true);
    }

    public void close() {
        swing(false);
    }

    private void swing(final boolean opening) {
        builder.guillotineView.animate().rotation(opening ? 0 : -90).setStartDelay(builder.startDelay)
                .setDuration(DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        GuillotineListener listener = builder.listener;
                        if (opening) {
                            if (listener != null) listener.onGuillotineOpened();
                        } else {
                            builder.guillotineView.setVisibility(View.INVISIBLE);
                            if (listener != null) listener.onGuillotineClosed();
                        }
                    }
                }).start();
    }

    public static class GuillotineBuilder {
        private final View guillotineView;
        private final View closingView;
        private final View openingView;
        private long startDelay;
        private boolean closedOnStart = true;
        private GuillotineListener listener;

        public GuillotineBuilder(View guillotineView, View closingView, View openingView) {
            this.guillotineView = guillotineView;
            this.closingView = closingView;
            this.openingView = openingView;
        }

        public GuillotineBuilder setStartDelay(long startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        /**
         * The action bar view is ignored here, so only the menu view moves, whereas the library
         * also animates the view passed in.
         */
        public GuillotineBuilder setActionBarViewForAnimation(View actionBarView) {
            return this;
        }

        public GuillotineBuilder setClosedOnStart(boolean closedOnStart) {
            this.closedOnStart = closedOnStart;
            return this;
        }

        public GuillotineBuilder setGuillotineListener(GuillotineListener listener) {
            this.listener = listener;
            return this;
        }

        public GuillotineAnimation build() {
            return new GuillotineAnimation(this);
        }
    }
}
