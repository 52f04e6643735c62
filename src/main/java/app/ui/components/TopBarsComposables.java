/*
 * Turns 42 stateless top-bar content lambdas into composable lambda objects and keeps them in
 * static fields. The static initializer wraps each lambda class's INSTANCE with
 * ComposableLambdaKt.composableLambdaInstance. It stores the result in the lambdaN field whose
 * number matches the lambda-N in that class's trace label. 28 of the classes draw whole top bars
 * through TopBarsKt; the fourteen that draw a single icon through JavaComposeCalls.javaIcon are
 * the only ones with getters here. Every field is set once, during class initialization, before
 * any outside read can happen.
 */
package app.ui.components;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

/* compiled from: TopBars.kt */
public final class TopBarsComposables {

    /**
     * Sole instance, created first in the static block; the getLambda methods are instance
     * methods, so callers reach them through it.
     */
    public static final TopBarsComposables INSTANCE;

    /**
     * lambda1 holds the wrapped Close-icon lambda sized 24; the lambda25 and lambda38 fields wrap
     * classes with the same body but their own keys.
     */
    public static Function2 lambda1;

    public static Function2 lambda2;

    public static Function2 lambda3;

    /**
     * lambda4 and lambda6 wrap classes whose javaIcon calls are identical; only their group keys
     * differ.
     */
    public static Function2 lambda4;

    public static Function2 lambda5;

    public static Function2 lambda6;

    /**
     * lambda7 and lambda8 are the two wrappers whose icons get a tint from
     * getJavaUnspecifiedColor.
     */
    public static Function2 lambda7;

    public static Function2 lambda8;

    public static Function2 lambda9;

    /**
     * lambda10 and lambda12 both draw settingsAndBellIconButtonTopBar with the same arguments,
     * while lambda9 and lambda11 both draw settingsButtonTopBar.
     */
    public static Function2 lambda10;

    public static Function2 lambda11;

    public static Function2 lambda12;

    /**
     * lambda13 to lambda15, together with lambda5, wrap four classes that draw the same sized
     * vector icon.
     */
    public static Function2 lambda13;

    public static Function2 lambda14;

    public static Function2 lambda15;

    /**
     * lambda16 and lambda18 both draw titleAndBackButtonTopBar with the same fixed title; lambda17
     * and lambda19 both draw titleAndBackButtonTopBarWithoutDivider.
     */
    public static Function2 lambda16;

    public static Function2 lambda17;

    public static Function2 lambda18;

    public static Function2 lambda19;
    public static Function2 lambda20;
    public static Function2 lambda21;
    public static Function2 lambda22;
    public static Function2 lambda23;
    public static Function2 lambda24;
    public static Function2 lambda25;
    public static Function2 lambda26;
    public static Function2 lambda27;
    public static Function2 lambda28;
    public static Function2 lambda29;
    /**
     * From lambda30 to lambda37 the fields pair up by body: 30 with 34, 31 with 35, 32 with 36 and
     * 33 with 37; lambda39 and lambda40 also match.
     */
    public static Function2 lambda30;
    public static Function2 lambda31;
    public static Function2 lambda32;
    public static Function2 lambda33;
    public static Function2 lambda34;
    public static Function2 lambda35;
    public static Function2 lambda36;
    public static Function2 lambda37;
    public static Function2 lambda38;
    public static Function2 lambda39;
    public static Function2 lambda40;
    public static Function2 lambda41;
    public static Function2 lambda42;

    static {
        // Each lambda is wrapped once, under its own composition group key
        TopBarsComposables topBarsComposables = new TopBarsComposables();
        // Set before the first wrapper is built; each reference to a lambda class's INSTANCE below
        // loads and initializes that class on first use.
        INSTANCE = topBarsComposables;
        // The arguments are the group key, the tracked flag and the block. Every call here passes
        // false and a singleton with no state, and each key equals the traceEventStart key in the
        // wrapped class, for example -996370877 here.
        lambda1 = ComposableLambdaKt.composableLambdaInstance(-996370877, false, TopBarsComposables$TintedTitleIconLambda.INSTANCE);
        lambda2 = ComposableLambdaKt.composableLambdaInstance(-1959140951, false, TopBarsComposables$HelloTitleTextLambda.INSTANCE);
        lambda3 = ComposableLambdaKt.composableLambdaInstance(-1181679021, false, TopBarsComposables$HelloCallbackLambda.INSTANCE);
        lambda4 = ComposableLambdaKt.composableLambdaInstance(-750569436, false, TopBarsComposables$BackIconLambda.INSTANCE);
        lambda5 = ComposableLambdaKt.composableLambdaInstance(1316324650, false, TopBarsComposables$IconTitleLambda.INSTANCE);
        lambda6 = ComposableLambdaKt.composableLambdaInstance(722197139, false, TopBarsComposables$PlainIconLambda.INSTANCE);
        lambda7 = ComposableLambdaKt.composableLambdaInstance(1292773600, false, TopBarsComposables$TintedIconButtonLambda.INSTANCE);
        lambda8 = ComposableLambdaKt.composableLambdaInstance(-1624375909, false, TopBarsComposables$TintedIconActionLambda.INSTANCE);
        lambda9 = ComposableLambdaKt.composableLambdaInstance(299642569, false, TopBarsComposables$ClickableTitleLambda.INSTANCE);
        lambda10 = ComposableLambdaKt.composableLambdaInstance(861379200, false, TopBarsComposables$TwoCallbackScanLambda.INSTANCE);
        lambda11 = ComposableLambdaKt.composableLambdaInstance(-2046178337, false, TopBarsComposables$NavTitleLambda.INSTANCE);
        lambda12 = ComposableLambdaKt.composableLambdaInstance(-323349590, false, TopBarsComposables$NavTitleSwitchLambda.INSTANCE);
        lambda13 = ComposableLambdaKt.composableLambdaInstance(1787208400, false, TopBarsComposables$IconTitleLambda13.INSTANCE);
        lambda14 = ComposableLambdaKt.composableLambdaInstance(-139450025, false, TopBarsComposables$IconTitleLambda14.INSTANCE);
        lambda15 = ComposableLambdaKt.composableLambdaInstance(-1019582605, false, TopBarsComposables$IconTitleLambda15.INSTANCE);
        lambda16 = ComposableLambdaKt.composableLambdaInstance(-1625045108, false, TopBarsComposables$HelloTitleLambda.INSTANCE);
        lambda17 = ComposableLambdaKt.composableLambdaInstance(257333789, false, TopBarsComposables$HelloTitleAltLambda.INSTANCE);
        lambda18 = ComposableLambdaKt.composableLambdaInstance(-630134366, false, TopBarsComposables$HelloTitleIconLambda.INSTANCE);
        lambda19 = ComposableLambdaKt.composableLambdaInstance(-589603405, false, TopBarsComposables$HelloTitleWideLambda.INSTANCE);
        lambda20 = ComposableLambdaKt.composableLambdaInstance(-629775669, false, TopBarsComposables$EmptyContentLambda.INSTANCE);
        lambda21 = ComposableLambdaKt.composableLambdaInstance(-196242187, false, TopBarsComposables$EmptyContentAltLambda.INSTANCE);
        lambda22 = ComposableLambdaKt.composableLambdaInstance(1916813538, false, TopBarsComposables$HelloSubtitleLambda.INSTANCE);
        lambda23 = ComposableLambdaKt.composableLambdaInstance(-1954656756, false, TopBarsComposables$HelloSubtitleAltLambda.INSTANCE);
        lambda24 = ComposableLambdaKt.composableLambdaInstance(1269873108, false, TopBarsComposables$IconSizedLambda.INSTANCE);
        lambda25 = ComposableLambdaKt.composableLambdaInstance(-863409525, false, TopBarsComposables$TintedIconSmallLambda.INSTANCE);
        lambda26 = ComposableLambdaKt.composableLambdaInstance(-678948096, false, TopBarsComposables$DualActionLambda.INSTANCE);
        lambda27 = ComposableLambdaKt.composableLambdaInstance(1836368918, false, TopBarsComposables$DualActionAltLambda.INSTANCE);
        lambda28 = ComposableLambdaKt.composableLambdaInstance(659000188, false, TopBarsComposables$IconOnlyLambda.INSTANCE);
        lambda29 = ComposableLambdaKt.composableLambdaInstance(-987125324, false, TopBarsComposables$TintedIconOnlyLambda.INSTANCE);
        lambda30 = ComposableLambdaKt.composableLambdaInstance(419025643, false, TopBarsComposables$ScanQrThreeLambda.INSTANCE);
        lambda31 = ComposableLambdaKt.composableLambdaInstance(273213579, false, TopBarsComposables$ScanQrThreeAltLambda.INSTANCE);
        lambda32 = ComposableLambdaKt.composableLambdaInstance(1179288135, false, TopBarsComposables$LongTitleCallbackLambda.INSTANCE);
        lambda33 = ComposableLambdaKt.composableLambdaInstance(-1487125020, false, TopBarsComposables$TruncatedTitleLambda.INSTANCE);
        lambda34 = ComposableLambdaKt.composableLambdaInstance(840170133, false, TopBarsComposables$ScanQrPromptLambda.INSTANCE);
        lambda35 = ComposableLambdaKt.composableLambdaInstance(443790881, false, TopBarsComposables$ScanQrPromptAltLambda.INSTANCE);
        lambda36 = ComposableLambdaKt.composableLambdaInstance(-210982563, false, TopBarsComposables$LongTitleLambda.INSTANCE);
        lambda37 = ComposableLambdaKt.composableLambdaInstance(-1635843698, false, TopBarsComposables$LongTitleTruncatedLambda.INSTANCE);
        lambda38 = ComposableLambdaKt.composableLambdaInstance(-363239573, false, TopBarsComposables$TintedIconLambda.INSTANCE);
        lambda39 = ComposableLambdaKt.composableLambdaInstance(-695613946, false, TopBarsComposables$ButtonLambda.INSTANCE);
        lambda40 = ComposableLambdaKt.composableLambdaInstance(1930869404, false, TopBarsComposables$ActionButtonLambda.INSTANCE);
        lambda41 = ComposableLambdaKt.composableLambdaInstance(-2145031463, false, TopBarsComposables$EmptyTitleLambda.INSTANCE);
        // Last assignment; after it, all 42 fields hold non-null wrappers, one per class.
        lambda42 = ComposableLambdaKt.composableLambdaInstance(1204411467, false, TopBarsComposables$TwoActionsLambda.INSTANCE);
    }

    /**
     * A plain read of the static field; nothing is created lazily.
     */
    public final Function2 getLambda1() {
        return lambda1;
    }

    /**
     * getLambda13 to getLambda15 return wrappers with identical bodies, so callers get the same
     * drawing from any of the three.
     */
    public final Function2 getLambda13() {
        return lambda13;
    }

    public final Function2 getLambda14() {
        return lambda14;
    }

    public final Function2 getLambda15() {
        return lambda15;
    }

    public final Function2 getLambda24() {
        return lambda24;
    }

    public final Function2 getLambda25() {
        return lambda25;
    }

    /**
     * lambda28 and lambda29 both draw with no modifier; 28 uses a painter resource and 29 the
     * library Close icon.
     */
    public final Function2 getLambda28() {
        return lambda28;
    }

    public final Function2 getLambda29() {
        return lambda29;
    }

    /**
     * Returns the same Close-icon drawing as getLambda1 and getLambda25, under a different key.
     */
    public final Function2 getLambda38() {
        return lambda38;
    }

    /**
     * The getters are not in field order; getLambda4 and getLambda6 return wrappers with identical
     * bodies.
     */
    public final Function2 getLambda4() {
        return lambda4;
    }

    public final Function2 getLambda5() {
        return lambda5;
    }

    public final Function2 getLambda6() {
        return lambda6;
    }

    /**
     * getLambda7 and getLambda8 return the two icon wrappers that pass a tint.
     */
    public final Function2 getLambda7() {
        return lambda7;
    }

    public final Function2 getLambda8() {
        return lambda8;
    }
}
