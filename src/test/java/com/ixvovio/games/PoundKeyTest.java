/*
 * Wraps the emulated device in a proxy that records each vibrate argument and forwards every call
 * to the real device. It then checks that the pound key toggles soundOn and stops the MIDI
 * player's current sound without halting the frame loop, and that playSfx vibrates only while
 * sound is on.
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import unnamed.GameCanvas;

public class PoundKeyTest {

	@Test
	public void poundSilencesTheMidiAndTheShakeVibratesOnlyWhileSoundIsOn() throws Exception {
		start("com.ixvovio.games.GameMIDlet3650");
		startGame(0);
		final Device phone = DeviceFactory.getDevice();
		final List<Object> vibrations = new ArrayList<Object>();
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class[] {Device.class}, (proxy, method, args) -> {
					if (method.getName().equals("vibrate")) {
						vibrations.add(args[0]);
					}
					return method.invoke(phone, args);
				}));
		// field() reaches the sound manager's private player; its current field is non-null after
		// playSound and null once pound has silenced it.
		Object midi = field(GameCanvas.sound, "player");
		GameCanvas.sound.playSound(5);
		assertNotNull(field(midi, "current"));
		YMBMidlet.gameCanvas.playSfx(300);
		assertEquals(Arrays.asList((Object) 300), vibrations);

		key(POUND);
		assertFalse(midlet().soundOn);
		assertNull(field(midi, "current"));
		assertTrue(YMBMidlet.gameCanvas.isRunning());
		YMBMidlet.gameCanvas.playSfx(300);
		assertEquals(1, vibrations.size());

		key(POUND);
		assertTrue(midlet().soundOn);
	}
}
