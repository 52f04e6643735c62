/*
 * Holds a fixed palette of Compose colors as static long constants. Each one is produced once,
 * during class initialization, by passing a 32-bit ARGB literal to ColorKt.Color, which returns
 * Compose's packed long form of the color. A caller reads a color either from the public field or
 * from a static getter that returns that same field, so both routes give an identical value. No
 * field depends on another and none can be reassigned, so the palette stays fixed for the life of
 * the process.
 */
package theme;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Declared abstract with only static members, so it cannot be instantiated directly and acts
 * purely as a holder for the constants and their getters.
 */
public abstract class ColorPalette {

    /**
     * The field keeps the packed long that ColorKt.Color returns rather than the literal itself,
     * so code that needs a Compose Color should go through the Color APIs and not treat the long
     * as plain ARGB.
     */
    public static final long colorA = ColorKt.Color(4280827011L);

    /**
     * colorB, colorF, colorH, colorJ and colorK are all built from this same literal and hold
     * equal values, yet each is an independent field, so editing one literal changes only that
     * name.
     */
    public static final long colorB = ColorKt.Color(4294967295L);

    public static final long colorC = ColorKt.Color(4291814908L);

    public static final long colorD = ColorKt.Color(4278195538L);

    /**
     * colorE, colorT and colorX share one literal, as do the pairs colorM and colorQ, colorR and
     * colorCapM, colorCapI and colorCapK, colorCapJ and colorCapL, and colorCapS and colorCapV;
     * find which name a caller reads before changing a shared value.
     */
    public static final long colorE = ColorKt.Color(4278986872L);

    public static final long colorF = ColorKt.Color(4294967295L);

    public static final long colorG = ColorKt.Color(4278682206L);

    public static final long colorH = ColorKt.Color(4294967295L);

    public static final long colorI = ColorKt.Color(4290386458L);

    public static final long colorJ = ColorKt.Color(4294967295L);

    public static final long colorK = ColorKt.Color(4294967295L);

    public static final long colorL = ColorKt.Color(4281545523L);

    public static final long colorM = ColorKt.Color(4291611852L);

    public static final long colorN = ColorKt.Color(4288256409L);

    public static final long colorO = ColorKt.Color(4294111991L);

    public static final long colorP = ColorKt.Color(4284900966L);

    public static final long colorQ = ColorKt.Color(4291611852L);

    public static final long colorR = ColorKt.Color(4282730063L);

    public static final long colorS = ColorKt.Color(4290233599L);

    public static final long colorT = ColorKt.Color(4278986872L);

    public static final long colorU = ColorKt.Color(4280959376L);

    public static final long colorV = ColorKt.Color(4292665855L);

    public static final long colorW = ColorKt.Color(4294952960L);

    public static final long colorX = ColorKt.Color(4278986872L);

    public static final long colorY = ColorKt.Color(4283843626L);

    public static final long colorZ = ColorKt.Color(4294696636L);

    /**
     * The Cap names continue the sequence after colorZ; because no initializer reads another
     * field, these declarations can be reordered without altering any value.
     */
    public static final long colorCapA = ColorKt.Color(4290301601L);

    public static final long colorCapB = ColorKt.Color(4280562965L);

    public static final long colorCapC = ColorKt.Color(4282010666L);

    public static final long colorCapD = ColorKt.Color(4292143803L);

    public static final long colorCapE = ColorKt.Color(4294948011L);

    public static final long colorCapF = ColorKt.Color(4287823882L);

    public static final long colorCapG = ColorKt.Color(4285071365L);

    public static final long colorCapH = ColorKt.Color(4294957782L);

    public static final long colorCapI = ColorKt.Color(4279966495L);

    public static final long colorCapJ = ColorKt.Color(4293190118L);

    public static final long colorCapK = ColorKt.Color(4279966495L);

    public static final long colorCapL = ColorKt.Color(4293190118L);

    public static final long colorCapM = ColorKt.Color(4282730063L);

    public static final long colorCapN = ColorKt.Color(4291216848L);

    public static final long colorCapO = ColorKt.Color(4288450432L);

    public static final long colorCapP = ColorKt.Color(4280228630L);

    public static final long colorCapQ = ColorKt.Color(4293583321L);

    public static final long colorCapR = ColorKt.Color(4286731520L);

    public static final long colorCapS = ColorKt.Color(4278190080L);

    public static final long colorCapT = ColorKt.Color(4294949201L);

    public static final long colorCapU = ColorKt.Color(4283385145L);

    public static final long colorCapV = ColorKt.Color(4278190080L);

    /**
     * Each getter returns its field directly with no computation; the long is a primitive, so a
     * caller gets the value itself and cannot alter the palette through it.
     */
    public static final long getColorA() {
        return ColorPalette.colorA;
    }

    public static final long getColorC() {
        return ColorPalette.colorC;
    }

    public static final long getColorE() {
        return ColorPalette.colorE;
    }

    public static final long getColorO() {
        return ColorPalette.colorO;
    }

    public static final long getColorQ() {
        return ColorPalette.colorQ;
    }

    public static final long getColorG() {
        return ColorPalette.colorG;
    }

    public static final long getColorN() {
        return ColorPalette.colorN;
    }

    public static final long getColorCapI() {
        return ColorPalette.colorCapI;
    }

    public static final long getColorCapE() {
        return ColorPalette.colorCapE;
    }

    public static final long getColorCapJ() {
        return ColorPalette.colorCapJ;
    }

    public static final long getColorCapG() {
        return ColorPalette.colorCapG;
    }

    public static final long getColorT() {
        return ColorPalette.colorT;
    }

    public static final long getColorV() {
        return ColorPalette.colorV;
    }

    public static final long getColorX() {
        return ColorPalette.colorX;
    }

    public static final long getColorCapL() {
        return ColorPalette.colorCapL;
    }

    public static final long getColorCapN() {
        return ColorPalette.colorCapN;
    }

    public static final long getColorCapB() {
        return ColorPalette.colorCapB;
    }

    public static final long getColorS() {
        return ColorPalette.colorS;
    }

    public static final long getColorU() {
        return ColorPalette.colorU;
    }

    public static final long getColorW() {
        return ColorPalette.colorW;
    }

    public static final long getColorCapK() {
        return ColorPalette.colorCapK;
    }

    public static final long getColorCapM() {
        return ColorPalette.colorCapM;
    }

    /**
     * Written on a single line, but it behaves exactly like the other getters.
     */
    public static final long getColorCapA() { return ColorPalette.colorCapA; }

    public static final long getColorK() {
        return ColorPalette.colorK;
    }

    public static final long getColorI() {
        return ColorPalette.colorI;
    }

    public static final long getColorL() {
        return ColorPalette.colorL;
    }

    public static final long getColorJ() {
        return ColorPalette.colorJ;
    }

    public static final long getColorB() {
        return ColorPalette.colorB;
    }

    public static final long getColorD() {
        return ColorPalette.colorD;
    }

    public static final long getColorF() {
        return ColorPalette.colorF;
    }

    public static final long getColorP() {
        return ColorPalette.colorP;
    }

    public static final long getColorR() {
        return ColorPalette.colorR;
    }

    public static final long getColorH() {
        return ColorPalette.colorH;
    }
}
