/*
 * Clicks each of the six settings entries in turn, checking that each one starts its own screen
 * and building that screen from the started intent. The last entry is the feedback screen. The
 * test keeps it to check that an empty submission is refused and that a filled one is posted and
 * closes the screen.
 */
package com.galmeto.gangganghao;

import static com.galmeto.gangganghao.ShipGoodsActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemChoiceActivityTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachEntryOpensItsScreenAndFeedbackIsPosted() throws Exception {
		Backend.login(RuntimeEnvironment.getApplication(), "u21" + System.nanoTime(), "1");
		SystemChoiceActivity choice = Robolectric.buildActivity(SystemChoiceActivity.class).setup().get();
		// entries and screens are paired by index, so both must keep the same length and order.
		int[] entries = {R.id.fee, R.id.user_agreement, R.id.about_us, R.id.update_system, R.id.function_intro, R.id.advice};
		Class<?>[] screens = {FeeActivity.class, UserAgreementActivity.class, AboutUsActivity.class,
				UpdateSystemActivity.class, FunctionIntroduceActivity.class, AdviceFeedbackActivity.class};
		Activity screen = null;
		for (int i = 0; i < entries.length; i++) {
			choice.findViewById(entries[i]).performClick();
			Intent next = shadowOf(choice).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Every class listed is an Activity subclass, so the unchecked cast holds, hence the
			// suppression.
			screen = Robolectric.buildActivity((Class<Activity>) screens[i], next).setup().get();
			if (screens[i] == FunctionIntroduceActivity.class) {
				assertEquals("当前版本号1.0", text(screen, R.id.version));
			}
		}

		// advice is the last screen built, so moving AdviceFeedbackActivity from the end of the
		// arrays would point these steps at another screen.
		Activity advice = screen;
		advice.findViewById(R.id.bt_submit).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		text(advice, R.id.et_content, "好用");
		advice.findViewById(R.id.bt_submit).performClick();
		Backend.waitFor(advice::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}
}
