/*
 * Checks that both colour helpers answer Color.BLACK when a lookup with a null context fails.
 */
package utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;

public class ColourLookupTest {

    @Test
    public void aFailedLookupGivesBlack() {
        assertEquals(Color.BLACK, ResourceUtils.getColor(null, android.R.color.white));
        assertEquals(Color.BLACK, ColorUtils.getColor(null, android.R.color.white));
    }
}
