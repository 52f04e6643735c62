/*
 * Builds one fixed TypeScheme of fifteen text styles in a static initializer and shares it through
 * a public final field and a getter. Each style pairs a font family created from a font resource
 * with a size in sp and a Weight of 400, and only a few styles add letter spacing or line height.
 * The locals are reused from style to style, so each spec captures the values assigned just before
 * its own constructor call.
 */
package theme;

import font.Family;
import font.FamilyFactory;
import font.ResourceFonts;
import font.Weight;

import unit.PackedUnit;
import unit.SpUnits;

import text.TextStyleSpec;

import material.TypeScheme;

public abstract class TypographyDefaults {

    /**
     * Assigned exactly once, at the end of the static block; if any call in that block throws,
     * class initialization fails, and later reads of this field or the getter fail too instead of
     * seeing null.
     */
    public static final TypeScheme typography;

    public static final TypeScheme getTypography() {
        return typography;
    }

    static {
        Family fontFamily;
        // Most styles take their family from this same resource; FamilyFactory.create is called
        // anew for each style instead of reusing one family.
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296257, null, 0, 0, 14, null));
        long fontSize = SpUnits.sp(32);
        Weight fontWeight = new Weight(400);
        TextStyleSpec textStyle = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, 0, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777177, null);
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296257, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(24);
        fontWeight = new Weight(400);
        TextStyleSpec textStyle1 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, 0, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777177, null);
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296257, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(20);
        fontWeight = new Weight(400);
        TextStyleSpec textStyle2 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, 0, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777177, null);
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296257, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(20);
        fontWeight = new Weight(400);
        // Only this style and textStyle14 get a nonzero line height, here 26 sp over a 20 sp font
        // size; every other spec passes 0 in that position.
        long lineHeight = SpUnits.sp(26);
        long spacing = SpUnits.spDecimal(0.1);
        SpUnits.checkUnit(spacing);
        long letterSpacing;
        // Negates the spacing but keeps its unit: the packed 0.1 sp is split into unit type and
        // value, then repacked with the value's sign flipped, giving -0.1 sp. checkUnit runs on
        // the packed value before its parts are read.
        letterSpacing = SpUnits.pack(PackedUnit.type(spacing), -PackedUnit.value(spacing));
        // The constructor receives letterSpacing and lineHeight as primitive values, so later
        // reassignments of these locals do not reach this spec.
        TextStyleSpec textStyle3 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, letterSpacing, null, null, null, 0, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16645977, null);
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296257, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(16);
        fontWeight = new Weight(400);
        TextStyleSpec textStyle4 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, 0, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777177, null);
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296257, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(14);
        fontWeight = new Weight(400);
        TextStyleSpec textStyle5 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, 0, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777177, null);
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296257, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(20);
        fontWeight = new Weight(400);
        TextStyleSpec textStyle6 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, 0, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777177, null);
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296257, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(16);
        fontWeight = new Weight(400);
        TextStyleSpec textStyle7 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, 0, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777177, null);
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296257, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(14);
        fontWeight = new Weight(400);
        TextStyleSpec textStyle8 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, 0, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777177, null);
        // textStyle9 through textStyle11 are the only styles built from this second font resource;
        // textStyle9 also repeats the -0.1 sp letter spacing.
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296256, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(16);
        fontWeight = new Weight(400);
        spacing = SpUnits.spDecimal(0.1);
        SpUnits.checkUnit(spacing);
        letterSpacing = SpUnits.pack(PackedUnit.type(spacing), -PackedUnit.value(spacing));
        TextStyleSpec textStyle9 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, letterSpacing, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777049, null);
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296256, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(14);
        fontWeight = new Weight(400);
        TextStyleSpec textStyle10 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, 0, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777177, null);
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296256, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(12);
        fontWeight = new Weight(400);
        TextStyleSpec textStyle11 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, 0, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777177, null);
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296257, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(16);
        fontWeight = new Weight(400);
        TextStyleSpec textStyle12 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, 0, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777177, null);
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296257, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(14);
        fontWeight = new Weight(400);
        TextStyleSpec textStyle13 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, 0, null, null, null, 0, null, null, null, 0, 0, 0, null, null, null, 0, 0, null, 16777177, null);
        fontFamily = FamilyFactory.create(ResourceFonts.fromResource(2131296257, null, 0, 0, 14, null));
        fontSize = SpUnits.sp(12);
        fontWeight = new Weight(400);
        // lineHeight is reassigned here to 14.4 sp, built with spDecimal because the value is not
        // whole, for the 12 sp textStyle14; the earlier 26 sp value stays with textStyle3 only.
        lineHeight = SpUnits.spDecimal(14.4);
        TextStyleSpec textStyle14 = new TextStyleSpec(0, fontSize, fontWeight, null, null, fontFamily, null, 0, null, null, null, 0, null, null, null, 0, 0, lineHeight, null, null, null, 0, 0, null, 16646105, null);
        // The argument order is not numeric: after the first three styles come textStyle6, 7 and
        // 8, then textStyle3, 4 and 5, then 9 through 14, so the sizes in order are 32, 24, 20,
        // 20, 16, 14, 20, 16, 14, 16, 14, 12, 16, 14 and 12 sp. To move a style, change its
        // position here, not its variable name.
        typography = new TypeScheme(textStyle, textStyle1, textStyle2, textStyle6, textStyle7, textStyle8, textStyle3, textStyle4, textStyle5, textStyle9, textStyle10, textStyle11, textStyle12, textStyle13, textStyle14);
    }

}
