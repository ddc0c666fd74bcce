/*
 * Robolectric tests that check the generated R class against the packaged resources. They confirm
 * that ids map back to their own type and entry name, strings are non-empty and fill in their
 * counts, and layouts inflate. They also confirm that colours and drawables resolve, themes set
 * their window flags, and custom styleable attributes read back. All tests share one application
 * context and its Resources, and the dialog test builds an activity for the dialog to run in.
 */
package com.rendavio.qnss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyIdNamesItsOwnResourceAndNoneFollows() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            // R.styleable holds int arrays and attribute indexes rather than resource ids, so
            // reading its fields with getInt or checking their type name would fail.
            if (type == R.styleable.class) {
                continue;
            }
            int last = 0;
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                // Entry names may contain dots, while field names use underscores, so
                // QSGame.Theme.FullScreen must match the field QSGame_Theme_FullScreen.
                assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                last = Math.max(last, id);
            }
            // Within each type, the id just past the largest assigned one must not resolve: if the
            // largest id is 0x7f0b0005, looking up 0x7f0b0006 must throw NotFoundException.
            int next = last + 1;
            assertThrows(type.getSimpleName(), Resources.NotFoundException.class, () -> res.getResourceName(next));
        }
    }

    @Test
    public void everyStringHasTextAndCountsKeepTheirSeconds() throws Exception {
        for (Field field : R.string.class.getFields()) {
            // The field name is the failure message, so a blank entry is reported by name.
            assertFalse(field.getName(), context.getString(field.getInt(null)).isEmpty());
        }
        assertEquals("登录", context.getString(R.string.qs_login));
        // The count argument is substituted into the format string, so 60 yields the 60-second
        // text.
        assertEquals("60秒后重新获取", context.getString(R.string.qs_get_code_second, 60));
        assertEquals("3秒后自动登录", context.getString(R.string.qs_auto_login_countdown, 3));
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        FrameLayout parent = new FrameLayout(context);
        for (Field field : R.layout.class.getFields()) {
            // With attachToRoot false, the parent only supplies layout params, so layout_*
            // attributes resolve without adding each view to it.
            assertNotNull(field.getName(), LayoutInflater.from(context).inflate(field.getInt(null), parent, false));
        }
    }

    @Test
    public void everyIdIsFoundByItsName() throws Exception {
        for (Field field : R.id.class.getFields()) {
            // Runtime lookup by name must return the same value the field holds.
            assertEquals(field.getName(), field.getInt(null), res.getIdentifier(field.getName(), "id", context.getPackageName()));
        }
    }

    @Test
    public void coloursDrawablesAndLauncherIconResolve() throws Exception {
        assertEquals(Color.BLACK, context.getColor(R.color.qs_black));
        assertEquals(0xFF999999, context.getColor(R.color.qs_gray_9));
        assertEquals(Color.TRANSPARENT, context.getColor(R.color.qs_transparent));
        assertEquals(Color.WHITE, context.getColor(R.color.qs_white));
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), context.getDrawable(field.getInt(null)));
        }
        assertNotNull(context.getDrawable(R.mipmap.ic_launcher));
    }

    @Test
    public void dialogOpensInItsThemeAndThemesApply() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity, R.style.QSGame_Dialog);
        dialog.setContentView(R.layout.qs_dialog_agreement);
        dialog.setTitle(R.string.qs_agreement_title);
        dialog.show();
        assertTrue(dialog.isShowing());

        // noTitle, floating, translucent, fullscreen
        assertTheme(R.style.QSGame_Theme_FullScreen, true, false, false, true);
        assertTheme(R.style.QSGame_Theme_Translucent_FullScreen, true, false, true, true);
        assertTheme(R.style.QSGame_Dialog, true, true, false, false);
        assertTheme(R.style.QSGame_AgeTips_Dialog, false, true, false, false);
    }

    /**
     * The expected flags line up by index with attrs, and any attribute the theme does not set
     * reads as false.
     */
    private void assertTheme(int style, boolean... expected) {
        int[] attrs = {android.R.attr.windowNoTitle, android.R.attr.windowIsFloating,
                android.R.attr.windowIsTranslucent, android.R.attr.windowFullscreen};
        TypedArray values = new ContextThemeWrapper(context, style).obtainStyledAttributes(attrs);
        for (int i = 0; i < attrs.length; i++) {
            // The message joins the style and attribute names, for example QSGame.Dialog
            // windowIsFloating, so a failure names the exact pair.
            assertEquals(res.getResourceEntryName(style) + " " + res.getResourceEntryName(attrs[i]),
                    expected[i], values.getBoolean(i, false));
        }
        // The TypedArray is recycled only after every value has been read.
        values.recycle();
    }

    @Test
    public void customAttributesAreRead() {
        // The AttributeSet is built in code, so both styleables can be read without inflating a
        // view.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.delSrc, "@drawable/qs_delete")
                .addAttribute(R.attr.dotColor, "#999999")
                .build();
        TypedArray et = context.obtainStyledAttributes(attrs, R.styleable.ETWithDelete);
        // The drawable reference resolves to the drawable's resource id, not to a drawable.
        assertEquals(R.drawable.qs_delete, et.getResourceId(R.styleable.ETWithDelete_delSrc, 0));
        TypedArray line = context.obtainStyledAttributes(attrs, R.styleable.DottedLine);
        // A six-digit colour gets full alpha, so #999999 reads back as 0xFF999999.
        assertEquals(0xFF999999, line.getColor(R.styleable.DottedLine_dotColor, 0));
    }
}
