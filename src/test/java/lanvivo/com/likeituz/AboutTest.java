/*
 * One Robolectric test walks the About path from start to end. It finds the About item in
 * MainActivity's toolbar menu, fires it, and checks that the started Intent names AboutActivity.
 * It then launches AboutActivity from that Intent and checks that two contact texts hold phone
 * numbers and use LinkMovementMethod, so their links react to taps. Finally it taps the toolbar's
 * up arrow and checks that the activity finishes.
 */
package lanvivo.com.likeituz;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.TextView;

import lanvivo.com.likeituz.UI.AboutActivity;
import lanvivo.com.likeituz.UI.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void menuItemOpensAboutWhoseLinksRespondAndUpArrowClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted work, so the menu is on the toolbar before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu();
        assertEquals("Biz haqimizda", menu.findItem(R.id.about).getTitle().toString());
        // Goes through MainActivity.onOptionsItemSelected. Under Robolectric the startActivity
        // call is recorded rather than performed, and the next line reads that record.
        menu.performIdentifierAction(R.id.about, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        for (int id : new int[]{R.id.likeit_about3, R.id.likeit_about5}) {
            TextView contact = about.findViewById(id);
            assertTrue(contact.getText().toString().contains("+998"));
            assertTrue(contact.getMovementMethod() instanceof LinkMovementMethod);
        }
        Toolbar toolbar = about.findViewById(R.id.toolbar_about);
        // Clicks every ImageButton child, which is how the toolbar shows its up arrow, instead of
        // looking the arrow up by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(about.isFinishing());
    }
}
