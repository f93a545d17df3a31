package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.clickText;
import static com.fendalor.myclouds.TestSupport.device;
import static com.fendalor.myclouds.TestSupport.openMain;
import static com.fendalor.myclouds.TestSupport.waitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.wltx.mycloudclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The bottom bar's switch screen against the device stand-in: jobs 79 to 81 and the refusal. */
@RunWith(RobolectricTestRunner.class)
public class SwitchJobsTest {
	MainActivity main;

	/** Sets the stand-in's card mode, logs in until the card counts as mounted, and opens the switch screen. */
	private SwitchActivity open(int cardMode) throws Exception {
		device("Setcardworkmode", "workmode=" + cardMode);
		main = openMain();
		waitAdvancing(() -> MainActivity.appState.cardMounted && MainActivity.appState.mode == cardMode, 20000);
		main.getPageAt(1).getView().findViewById(R.id.menu_switch).performClick();
		return Robolectric.buildActivity(SwitchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private int cardMode() {
		try {
			return device("Getcardmode", null).getInt("cardmode");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void showsThePhoneTab() throws Exception {
		SwitchActivity s = open(0);
		clickText(s, "Phone storage");
		waitAdvancing(s::isFinishing, 5000);
		assertEquals(0, ((ViewPager) main.findViewById(R.id.tabpager)).getCurrentItem());
	}

	@Test
	public void switchesTheCardToPcMode() throws Exception {
		SwitchActivity s = open(0);
		s.findViewById(R.id.mode_pc).performClick();
		waitAdvancing(() -> s.isFinishing() && cardMode() == 1, 20000);
		assertEquals(1, MainActivity.appState.mode);
		device("Setcardworkmode", "workmode=0");
	}

	@Test
	public void switchesBackToWifiModeOnceMounted() throws Exception {
		SwitchActivity s = open(1);
		s.findViewById(R.id.mode_wifi).performClick();
		waitAdvancing(() -> s.isFinishing() && cardMode() == 0, 20000);
		assertEquals(0, MainActivity.appState.mode);
	}

	/** While the TF card is not mounted the switch is refused with a toast and nothing is sent. */
	@Test
	public void refusesWhileTheCardIsNotMounted() throws Exception {
		SwitchActivity s = open(0);
		MainActivity.appState.cardMounted = false;
		s.findViewById(R.id.mode_pc).performClick();
		assertEquals(s.getString(R.string.enable_sd_card), ShadowToast.getTextOfLatestToast());
		assertEquals(0, cardMode());
	}
}
