/*
 * Builds StartPage alone through Robolectric's full activity setup and checks that its layout has
 * the jump and start_adr views.
 */
package cn.lorvaria.fighters98assist;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

	@Test
	public void startPageShowsItsLayout() {
		StartPage page = Robolectric.buildActivity(StartPage.class).setup().get();
		assertNotNull(page.findViewById(R.id.jump));
		assertNotNull(page.findViewById(R.id.start_adr));
	}
}
