/*
 * Keeps the single store instance, the host game it reports to, and a three-slot module array
 * indexed by module code. Painting goes to every present module that asks for it.
 */
package spl.gamestore.common;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import mcloud.sik.smssender.SMSSenderModule;

/**
 * Main class of the game store: its screen, and its modules indexed by the *_MODULE codes of
 * IGamesStore. parent is the game that hosts the store.
 */
public class GameStore extends Canvas {

	public static GameStore instance;

	public IGamesStore parent;

	private Module[] modules;

	public GameStore(IGamesStore parent) {
		// Each construction replaces instance, so a test that builds its own store must put the
		// old one back.
		instance = this;
		this.parent = parent;
		
		// Only the SMS sender is part of this kit: the other slots stay empty.
		modules = new Module[3];
		modules[IGamesStore.SMSSENDER_MODULE] = new SMSSenderModule();
	}

	public Module getModule(int module) {
		// Returns null for an empty slot; a code outside 0 to 2 throws.
		return modules[module];
	}

	public IGamesStore getHardware() {
		return parent;
	}

	protected void paint(Graphics g) {
		for (int i = 0; i < modules.length; i++) {
			if (modules[i] != null && modules[i].needPaint()) {
				modules[i].paint(g);
			}
		}
	}
}
