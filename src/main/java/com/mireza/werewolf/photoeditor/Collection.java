/*
 * Appends overlay drawables to the editor's lists: each overlay image goes into the last inner
 * list of overlays and its thumbnail into the last inner list of buttons, in the same order, so
 * one index picks a matching pair. Four groups are added, mouths, arms, eyes and decorations, 32
 * pairs in all. Both outer lists must already hold at least one inner list, since size()-1 on an
 * empty list makes get throw IndexOutOfBoundsException.
 */
package com.mireza.werewolf.photoeditor;

import android.app.Activity;

import java.util.ArrayList;

public class Collection {
    
    /**
     * Adds to whichever inner list is last at call time; calling twice appends all 32 pairs again,
     * duplicating them.
     */
    protected void fill(
            Activity context,
            ArrayList<ArrayList<Integer>> overlays,
            ArrayList<ArrayList<Integer>> buttons
    ){

        //Mouth 7 Samples
        overlays.get(overlays.size()-1).add(R.drawable.mouth_01);
        overlays.get(overlays.size()-1).add(R.drawable.mouth_02);
        overlays.get(overlays.size()-1).add(R.drawable.mouth_03);
        overlays.get(overlays.size()-1).add(R.drawable.mouth_04);
        overlays.get(overlays.size()-1).add(R.drawable.mouth_05);
        overlays.get(overlays.size()-1).add(R.drawable.mouth_06);
        overlays.get(overlays.size()-1).add(R.drawable.mouth_07);

        // Must stay in step with the overlay block above: a drawable added or dropped in one list
        // but not the other shifts every later pairing.
        buttons.get(buttons.size()-1).add(R.drawable.mouth_but_01);
        buttons.get(buttons.size()-1).add(R.drawable.mouth_but_02);
        buttons.get(buttons.size()-1).add(R.drawable.mouth_but_03);
        buttons.get(buttons.size()-1).add(R.drawable.mouth_but_04);
        buttons.get(buttons.size()-1).add(R.drawable.mouth_but_05);
        buttons.get(buttons.size()-1).add(R.drawable.mouth_but_06);
        buttons.get(buttons.size()-1).add(R.drawable.mouth_but_07);

        // arms 2 samples
        overlays.get(overlays.size()-1).add(R.drawable.arm_01);
        overlays.get(overlays.size()-1).add(R.drawable.arm_02);

        buttons.get(buttons.size()-1).add(R.drawable.arm_but_01);
        buttons.get(buttons.size()-1).add(R.drawable.arm_but_02);

        // eyes 10 samples
        overlays.get(overlays.size()-1).add(R.drawable.eye_01);
        overlays.get(overlays.size()-1).add(R.drawable.eye_02);
        overlays.get(overlays.size()-1).add(R.drawable.eye_03);
        overlays.get(overlays.size()-1).add(R.drawable.eye_04);
        overlays.get(overlays.size()-1).add(R.drawable.eye_05);
        overlays.get(overlays.size()-1).add(R.drawable.eye_06);
        overlays.get(overlays.size()-1).add(R.drawable.eye_07);
        overlays.get(overlays.size()-1).add(R.drawable.eye_08);
        overlays.get(overlays.size()-1).add(R.drawable.eye_09);
        overlays.get(overlays.size()-1).add(R.drawable.eye_10);

        // Same order as the eye overlays, so each thumbnail sits at its overlay's index.
        buttons.get(buttons.size()-1).add(R.drawable.eye_but_01);
        buttons.get(buttons.size()-1).add(R.drawable.eye_but_02);
        buttons.get(buttons.size()-1).add(R.drawable.eye_but_03);
        buttons.get(buttons.size()-1).add(R.drawable.eye_but_04);
        buttons.get(buttons.size()-1).add(R.drawable.eye_but_05);
        buttons.get(buttons.size()-1).add(R.drawable.eye_but_06);
        buttons.get(buttons.size()-1).add(R.drawable.eye_but_07);
        buttons.get(buttons.size()-1).add(R.drawable.eye_but_08);
        buttons.get(buttons.size()-1).add(R.drawable.eye_but_09);
        buttons.get(buttons.size()-1).add(R.drawable.eye_but_10);

        // decoration 13 samples
        overlays.get(overlays.size()-1).add(R.drawable.detail_01);
        overlays.get(overlays.size()-1).add(R.drawable.detail_02);
        overlays.get(overlays.size()-1).add(R.drawable.detail_03);
        overlays.get(overlays.size()-1).add(R.drawable.detail_04);
        overlays.get(overlays.size()-1).add(R.drawable.detail_05);
        overlays.get(overlays.size()-1).add(R.drawable.detail_06);
        overlays.get(overlays.size()-1).add(R.drawable.detail_07);
        overlays.get(overlays.size()-1).add(R.drawable.detail_08);
        overlays.get(overlays.size()-1).add(R.drawable.detail_09);
        overlays.get(overlays.size()-1).add(R.drawable.detail_10);
        overlays.get(overlays.size()-1).add(R.drawable.detail_11);
        overlays.get(overlays.size()-1).add(R.drawable.detail_12);
        overlays.get(overlays.size()-1).add(R.drawable.detail_13);

        buttons.get(buttons.size()-1).add(R.drawable.detail_but_01);
        buttons.get(buttons.size()-1).add(R.drawable.detail_but_02);
        buttons.get(buttons.size()-1).add(R.drawable.detail_but_03);
        buttons.get(buttons.size()-1).add(R.drawable.detail_but_04);
        buttons.get(buttons.size()-1).add(R.drawable.detail_but_05);
        buttons.get(buttons.size()-1).add(R.drawable.detail_but_06);
        buttons.get(buttons.size()-1).add(R.drawable.detail_but_07);
        buttons.get(buttons.size()-1).add(R.drawable.detail_but_08);
        buttons.get(buttons.size()-1).add(R.drawable.detail_but_09);
        buttons.get(buttons.size()-1).add(R.drawable.detail_but_10);
        buttons.get(buttons.size()-1).add(R.drawable.detail_but_11);
        buttons.get(buttons.size()-1).add(R.drawable.detail_but_12);
        buttons.get(buttons.size()-1).add(R.drawable.detail_but_13);

    }

}
