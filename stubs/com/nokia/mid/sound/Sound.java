/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves: a tone of a frequency and a
 * duration, handed on to MIDP's Manager.playTone.
 */
package com.nokia.mid.sound;

import javax.microedition.media.Manager;

public class Sound {

	private int note;
	private int duration;

	/**
	 * @param freq the tone's frequency in Hz
	 * @param duration its length in milliseconds
	 */
	public Sound(int freq, long duration) {
		// playTone takes a MIDI note: step up a semitone from note 0 (8.18 Hz) while the next
		// note is nearer the frequency
		double f = 8.175798915643707;
		while (note < 127 && f * 1.0293022366434921 < freq) {
			f *= 1.0594630943592953;
			note++;
		}
		this.duration = (int) duration;
	}

	/**
	 * Plays the tone loop times.
	 */
	public void play(int loop) {
		try {
			for (int i = 0; i < loop; i++) {
				Manager.playTone(note, duration, 100);
			}
		} catch (Exception e) {
		}
	}
}
