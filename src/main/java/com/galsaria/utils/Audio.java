/*
 * Central static audio layer for the game, built on libGDX: sound effects are addressed by the FX_
 * index constants, which map to base file names in soundEffectFile and are loaded into
 * soundEffects either through an AssetManager (preLoadassets, then initSounds with loadFromAM
 * true) or straight from internal files. playSound and playSoundPitched only set per-effect flags,
 * and processTriggersTick, run once per game tick, plays the flagged effects and counts down each
 * effect's reuse delay. Looping effects keep the instance ids returned by Sound.play in myLoopIDS,
 * one slot per loop constant. Two Music tracks (calm and fight) can play at once, and their
 * volumes move toward targets set by setMusicVolumes, one step per handleCrossFade call.
 * initSounds must run before playSound, because it allocates the trigger arrays; resetLoops
 * (directly or via stopAllSounds) must run once before any loop can start, because playLoop only
 * starts slots holding -1 and the id array starts zeroed.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.galsaria.gunslugs3.Globals;

public class Audio {

    //no pitch / repetitive loop
    private final static int noPitch = 0;
    /**
     * Second value of each pair in myLoopSounds: noPitch plays a loop through playSoundDirect,
     * usePitch plays it through playSoundPitchedDirect.
     */
    private final static int usePitch = 1;
	
	/**
	 * Each FX value is an index into soundEffectFile, soundEffects, soundEffectLoaded and the
	 * trigger arrays, so it must match the position of its name in soundEffectFile.
	 */
	public static int FX_SPLASH		= 0;
	public static int FX_GLASS 		= 1;
	public static int FX_GUNPUMP	= 2;
	public static int FX_GUNPUMPENEMY = 3;
	public static int FX_WOOD		= 4;
	public static int FX_WOODSINGLE	= 5;
	public static int FX_EXPLOSION	= 6;
	public static int FX_DOOR		= 7;
	public static int FX_CHOPPER	= 8;
	public static int FX_MALEHURT   = 9;    
	public static int FX_MALEHEY	= 10;
	public static int FX_DEBRISDIRT = 11;
	public static int FX_FOOTSTEPS	= 12;
	public static int FX_PICKUPCOIN	= 13;
	public static int FX_GUNDEFAULT	= 14;
	public static int FX_GUNPLASMA	= 15;
	public static int FX_GUNEMPTY	= 16;
	public static int FX_OPENCHEST	= 17;
	public static int FX_ROCKETLAUNCH	= 18;
	public static int FX_PICKUPGUN	= 19;
	public static int FX_MALESCREAM	= 20;
	public static int FX_RICOCHET	= 21;
	public static int FX_GORESPLAT	= 22;
	public static int FX_MACHINECARGEUP	= 23;
	public static int FX_MACHINECARGEDOWN	= 24;
	public static int FX_DROPLANDING	= 25;
	public static int FX_UICHARSELECT	= 26;
	public static int FX_GUNMOUNT	= 27;
	public static int FX_NADEBOUNCE	= 28;
	public static int FX_SLIDEDOOR	= 29;
	public static int FX_MELEEWHOOSH	= 30;
	public static int FX_WHOOSH		= 31;
	public static int FX_MIMIC		= 32;
	public static int FX_TANK		= 33;
	public static int FX_FLAMETHROWER	= 34;
	public static int FX_MALEEFFORT	= 35;
	public static int FX_MALEHMM	= 36;
	public static int FX_VENTSHAFT	= 37;
	public static int FX_LASER		= 38;
	public static int FX_SERVO		= 39;
	public static int FX_PUSHSTONE	= 40;
	public static int FX_DOGBARK	= 41;
	public static int FX_DOGGROWL	= 42;
	public static int FX_CLICK		= 43;
	public static int FX_UI_POPUP	= 44;
	public static int FX_MINIBOSS	= 45;
	public static int FX_RADIO		= 46;
	public static int FX_SANDWORM	= 47;
	public static int FX_SANDWORMRUMBLE = 48;
    public static int FX_UISELECT   = 49;
    public static int FX_CHIMEPICKUP= 50;
    public static int FX_ALARM      = 51;
    public static int FX_SNAKE      = 52;
    public static int FX_TYPING     = 53;
    public static int FX_RAINLOOP   = 54;
    public static int FX_SHORT      = 55;
    public static int FX_CAMERA     = 56;
    public static int FX_DRINK      = 57;
    public static int FX_SPACESHIPHOOVER    = 58;
    public static int FX_VOICE_RUMBLE_01    = 59;
    public static int FX_VOICE_BARACUDA_01 = 60;
    public static int FX_VOICE_UMA_01 = 61;
    public static int FX_VOICE_SLY_01 = 62;
    public static int FX_VOICE_SCARLETT_01 = 63;

	/**
	 * Sizes soundEffects and soundEffectLoaded, while the loading and trigger code loops over
	 * soundEffectFile.length, so a new sound needs both a new name and a higher FX_MAX or the
	 * arrays overflow; 64 names now fill ids 0 to 63.
	 */
	public static int FX_MAX		= 64;


	/**
	 * Base names without extension: soundFormat is appended when loading unless ".wav" occurs in
	 * the name after its first character.
	 */
	public static String[] soundEffectFile = {"fxsplash", "fx_glass", "fx_gunpump", "fx_enemygun","fx_wood",
        "fx_woodsingle", "fx_explosion", "fx_door", "fx_chopper", "fx_malehurt",
        "fx_malehey", "fx_debrisdirt", "fx_footsteps", "fx_pickupcoin", "fx_gundefault",
        "fx_gunplasma", "fx_gun_empty", "fx_openchest", "fx_rocketlaunch", "fx_pickupgun",
        "fx_malescream", "fx_ricochet", "fx_goresplat01", "fx_machinegunchargeup", "fx_machinegunchargedown",
        "fx_droplanding", "fx_uicharselect", "fx_gunmount", "fx_nadebounce", "fx_slidedoor",
        "fx_meleewhoosh","fx_whoosh","fx_mimic","fx_tankmovement", "fx_flamethrower",
        "fx_maleeffort", "fx_malehmm", "fx_ventshaft", "fx_laser", "fx_servo",
        "fx_pushstone", "fx_dogbark", "fx_doggrowl", "fx_click","fx_ui_popup",
        "fx_miniboss", "fx_radio", "fx_sandworm", "fx_sandwormrumble","fx_uiselect",
        "fx_chimepickup","fx_alarmloop","fx_snake","fx_keyboard","fx_rainloop",
        "fx_short", "fx_camera", "fx_drink", "fx_spacecrafthoover","fx_voice_rumble_01",
        "fx_voice_baracuda_01","fx_voice_uma_01", "fx_voice_sly_01", "fx_voice_scarlett_01"
        };

	/**
	 * Allocated only in initSounds; until then processTriggersTick returns early, but playSound
	 * would throw a NullPointerException.
	 */
	public static boolean[] triggerSound;
	public static boolean[] triggerSoundPitched;
	public static int[] triggerSoundDelay;
	public static Sound[] soundEffects = new Sound[FX_MAX];
	public static boolean[] soundEffectLoaded = new boolean[FX_MAX];
	/**
	 * After playSound accepts an id, processTriggersTick lowers the delay to 3, 2, 1, 0 over four
	 * ticks, so the same effect can be queued again at most once every four ticks.
	 */
	public static int AudioDelayTimer 	= 4;		// ticks to wait before allowing reuse of sound effect;

	public static Music calmGameMusic;
	public static Music fightGameMusic;

	public static int lastMusicID;
	/**
	 * -1 lets getMusic load any channel; any other value makes getMusic load only that channel
	 * number.
	 */
	public static int forcedMusic		= 0;

	public static boolean useSamsungSafety = false;
	public static boolean useSFX = false;
	public static boolean useMusic = false;
	/**
	 * Divided by 10 for Sound.play, so 7 plays effects at volume 0.7.
	 */
	public static int SoundVolume;		// 0 - 10
	/**
	 * Divided by 1000 and multiplied by a per-track level, so MusicVolume 10 with level 80 gives
	 * 0.8.
	 */
	public static int MusicVolume;

	public static int AmbientVolume 	= 0;

	private static int oldSoundVolume;
	private static int oldMusicVolume;

    public static String soundFormat = ".mp3";
	public static String soundRoot = "audio/";


	//loop sounds loops to be played? (sound, pitch)
    public final static int loopMachinegun	= 1;
    public final static int loopFootsteps	= 2;
    public final static int loopTank		= 3;
    public final static int loopFlamethrower= 4;
    public final static int loopLaser		= 5;
    public final static int loopStonePush	= 6;
    public final static int loopSandworm	= 7;
    public final static int loopAlarm	    = 8;
    public final static int loopTyping	    = 9;
    public final static int loopRain	    = 10;
    public final static int loopGun         = 11;

    public final static int loopChopper	    = 0;
    /**
     * Must equal the number of pairs in myLoopSounds, which holds 24 values for 12 slots.
     */
    public final static int loopMax			= 12;

	/**
	 * Pairs of (effect id, pitch flag) ordered by loop slot constant; slot 0 is the chopper, slot
	 * 11 the default gun.
	 */
	private static final int[] myLoopSounds = {
		FX_CHOPPER, usePitch,
        FX_GUNPUMP, noPitch,
		FX_FOOTSTEPS, noPitch,
		FX_TANK, noPitch,
		FX_FLAMETHROWER, noPitch,
		FX_LASER, noPitch,
		FX_PUSHSTONE, noPitch,
		FX_SANDWORMRUMBLE, noPitch,
        FX_ALARM, noPitch,
        FX_TYPING, usePitch,
        FX_RAINLOOP, usePitch,
        FX_GUNDEFAULT, noPitch
	};
	/**
	 * Instance id returned by Sound.play for each active loop, -1 when idle; the zeroes from
	 * allocation count as active until resetLoops runs.
	 */
	private static long myLoopIDS[] = new long[loopMax];


	//queue all sound effect assets for loading
	public final static void preLoadassets(AssetManager tempAM) {
		// Builds the same asset keys that loadSoundPool later uses with get, so queuing must
		// finish (AssetManager update or finishLoading) before initSounds reads them.
		for (int i=0;i<soundEffectFile.length;i++) {
            if (soundEffectFile[i].indexOf(".wav") > 0) {
                tempAM.load(soundRoot+soundEffectFile[i], Sound.class);
            } else {
                tempAM.load(soundRoot +soundEffectFile[i] + soundFormat, Sound.class);
            }
		}

		Globals.debug("soundeffects loaded:"+0);
	}

	/**
	 * Calling this again also discards any pending triggers and reuse delays.
	 */
	public final static void initSounds(AssetManager tempAM, boolean loadFromAM) {
		Globals.debug("Audio initialised");
		
		// Loads the effects first, so soundEffectLoaded is set before the first tick can play
		// anything.
		loadSoundPool(tempAM, loadFromAM);
		
		lastMusicID = -1;


		triggerSound = new boolean[soundEffectFile.length];
		triggerSoundPitched = new boolean[soundEffectFile.length];
		triggerSoundDelay = new int[soundEffectFile.length];
		for (int i=0;i<triggerSound.length;i++) {
			triggerSound[i] = false;
			triggerSoundPitched[i] = false;
			triggerSoundDelay[i] = 0;
		}
		
		forcedMusic = -1;		 			// -1 is off
	}
	
	public final static void loadSoundPool(AssetManager tempAM, boolean loadFromAM) {
        int i;
		// The AssetManager branch repeats the key rule of preLoadassets so each get matches a
		// queued load; the direct branch always appends soundFormat, even for ".wav" names.
		if (loadFromAM) {
			for (i=0;i<soundEffectFile.length;i++) {
                if (soundEffectFile[i].indexOf(".wav") > 0) {
                    soundEffects[i] = tempAM.get(soundRoot + soundEffectFile[i], Sound.class);
                } else {
                    soundEffects[i] = tempAM.get(soundRoot + soundEffectFile[i] + soundFormat, Sound.class);
                }
                // This flag is what playSoundDirect, playLoop and stopLoop check before touching
                // soundEffects.
                soundEffectLoaded[i] = true;
			}
		} else {
            for (i = 0; i < soundEffectFile.length; i++) {
                soundEffects[i] = Gdx.audio.newSound(Gdx.files.internal(soundRoot + soundEffectFile[i] + soundFormat));
                soundEffectLoaded[i] = true;
            }
        }
	}
	
	/**
	 * soundEffectLoaded stays true here, so loadSoundPool has to run again before any play call
	 * reaches the nulled entries.
	 */
	public final static void dumpSoundPool() {
        int i;
        for (i=0;i<soundEffectFile.length;i++) {
			if (soundEffects[i] != null) {
				soundEffects[i].dispose();
				soundEffects[i] = null;
			}
		}
	}
	
	/**
	 * Because playSound and playSoundPitched share one delay counter per effect, at most one of
	 * the two flags is set for an effect within a delay window, so each effect plays at most once
	 * per tick.
	 */
	public final static void processTriggersTick() {
		if (triggerSound==null) return;
		for (int i=0;i<triggerSound.length;i++) {
			// The countdown runs every tick whether or not the effect fires, so the delay measures
			// ticks since the request was accepted.
			if (triggerSoundDelay[i] >0) triggerSoundDelay[i] -=1;
			if (triggerSound[i]) {
				playSoundDirect(i);
			}

			if (triggerSoundPitched[i]) {
				playSoundPitchedDirect(i);
			}
			// Flags are cleared even when playback was skipped because useSFX is off, so requests
			// never pile up.
			triggerSound[i] = false;
			triggerSoundPitched[i] = false;
		}
	}
	
	// Play sounds
    public final static void playSound(final int soundID) {
		// Requests arriving while the delay is above zero are dropped, not postponed.
		if (triggerSoundDelay[soundID] <=0) {
			triggerSound[soundID] = true;
			triggerSoundDelay[soundID] = AudioDelayTimer;
		}
	}
	
    public final static void playSoundPitched(final int soundID) {
		if (triggerSoundDelay[soundID] <=0) {

			triggerSoundPitched[soundID] = true;
			triggerSoundDelay[soundID] = AudioDelayTimer;
		}
	}

	// direct sound output
    public final static long playSoundDirect(final int soundID) {
		// Returns the libGDX instance id of the new playback, or -1 when effects are disabled or
		// this effect has no loaded sound.
		if (useSFX && soundEffectLoaded[soundID]) {
			return soundEffects[soundID].play(SoundVolume/10f);
		} else {
			return -1;
		}
	}


    public final static long playSoundPitchedDirect(final int soundID) {
        long retID;
        if (useSFX && soundEffectLoaded[soundID]) {
            retID = soundEffects[soundID].play(SoundVolume/10f);
            // Adds 90 to Globals.getRandomForcedUnseeded(10) and divides by 100, so a returned 5
            // plays this instance at pitch 0.95.
            soundEffects[soundID].setPitch(retID, (((Globals.getRandomForcedUnseeded(10)+90) )/100f));

        } else {
            retID = -1;
        }
        return retID;
    }
	
	
	// always flush ALL audio
	public final static void stopAllSounds() {
        // Music is stopped but kept loaded, and resetLoops stops every loop slot and marks it
        // idle.
        if (calmGameMusic != null ) {calmGameMusic.stop();}

        if (fightGameMusic != null) {fightGameMusic.stop();}
        resetLoops();
	}

	
	public final static void playBackgroundMusic(int lightVolume, int heavyVolume) {
        if (useMusic) {
            if (calmGameMusic!= null) {
                calmGameMusic.play();
                // MusicVolume 10 with lightVolume 80 sets 10 / 1000 * 80 = 0.8.
                calmGameMusic.setVolume(((float)MusicVolume/1000f) * lightVolume );
                calmGameMusic.setLooping(true);
            }

            if (fightGameMusic != null) {
                fightGameMusic.play();
                fightGameMusic.setVolume(((float)MusicVolume/1000f) * heavyVolume );
                fightGameMusic.setLooping(true);
            }

            // The instant update copies the same values into the crossfade state, so a later
            // handleCrossFade does not pull the tracks back toward earlier targets.
            setMusicVolumes(lightVolume, heavyVolume, true);
        }
	}

	public static float calmMusicTargetVolume = 0f;
	public static float fightMusicTargetVolume = 0f;
	public static float calmMusicVolume = 0f;
	public static float fightMusicVolume = 0f;

	/**
	 * Only sets targets unless instant is true; otherwise handleCrossFade moves the current
	 * volumes toward them step by step.
	 */
	public final static void setMusicVolumes(final int calmVolume, final int fightVolume, final boolean instant) {
        if (useMusic) {
            calmMusicTargetVolume = ((float) MusicVolume / 1000f) * calmVolume;
            fightMusicTargetVolume = ((float) MusicVolume / 1000f) * fightVolume;
            if (instant) {
                calmMusicVolume = calmMusicTargetVolume;
                fightMusicVolume = fightMusicTargetVolume;
                updateVolumes();
            }
        }
    }

	/**
	 * Calm falls by 0.082 and rises by 0.062 per call, fight does the reverse, so with MusicVolume
	 * 10 going from calm 80 / fight 0 to calm 0 / fight 80 both tracks reach their targets in 10
	 * calls, while the way back takes 13 calls for each.
	 */
	public final static void handleCrossFade() {
		//move both music volumes towards their targets
        float fadeSpeed = 0.062f;
        float fadeUpSpeed = 0.082f;

		if (calmMusicVolume > calmMusicTargetVolume) {
			calmMusicVolume -= fadeUpSpeed;
			// Clamping to the target stops the volume from overshooting and then oscillating
			// around it.
			if (calmMusicVolume <= calmMusicTargetVolume) calmMusicVolume = calmMusicTargetVolume;
		} else if (calmMusicVolume < calmMusicTargetVolume) {
			calmMusicVolume += fadeSpeed;
			if (calmMusicVolume >= calmMusicTargetVolume) calmMusicVolume = calmMusicTargetVolume;
		}

		if (fightMusicVolume > fightMusicTargetVolume) {
			fightMusicVolume -= fadeSpeed;
			if (fightMusicVolume <= fightMusicTargetVolume) fightMusicVolume = fightMusicTargetVolume;
		} else if (fightMusicVolume < fightMusicTargetVolume) {
			fightMusicVolume += fadeUpSpeed;
			if (fightMusicVolume >= fightMusicTargetVolume) fightMusicVolume = fightMusicTargetVolume;
		}

		updateVolumes();
	}

	/**
	 * Restarts a track that is not playing, so calling this after stopBackgroundMusic resumes the
	 * paused music while useMusic is on.
	 */
	public final static void updateVolumes() {
        if (!useMusic) return;
        if (calmGameMusic != null) {
            if(!calmGameMusic.isPlaying()) {
                calmGameMusic.play();
            }
            calmGameMusic.setVolume(calmMusicVolume);
        }

        if (fightGameMusic != null) {
            if(!fightGameMusic.isPlaying()) {
                fightGameMusic.play();
            }
            fightGameMusic.setVolume(fightMusicVolume);
        }
    }
	
	/**
	 * Pauses instead of stopping, so both tracks keep their position for the next updateVolumes or
	 * playBackgroundMusic.
	 */
	public final static void stopBackgroundMusic() {
        if (useMusic) {
            if (calmGameMusic != null) {
                if (calmGameMusic.isPlaying()) {
                    calmGameMusic.pause();
                }
            }
            if (fightGameMusic != null) {
                if (fightGameMusic.isPlaying()) {
                    fightGameMusic.pause();
                }
            }
        }
	}
	
	/**
	 * Goes through the trigger queue, so it sounds on the next tick and respects the reuse delay.
	 */
	public final static void playUISelect() {
		playSound(FX_UISELECT);
	}

	public final static void playUIDeselect() {

	}




    /**
     * Leaves every slot at -1, which is the idle value playLoop requires before it will start a
     * loop.
     */
    public final static void resetLoops() {
        //flush all specific loops
        for (int i=0;i<myLoopIDS.length;i++) {
            stopLoop(i);
            myLoopIDS[i] = -1;
        }
    }


	// loops
    public final static void playLoop(int loopID) {
		// A slot that is already playing is left alone, so calling this every tick keeps a single
		// instance; if playback returns -1 because effects are off, the slot stays idle and a
		// later call can start it.
		if (myLoopIDS[loopID] == -1) {
			if (soundEffectLoaded[myLoopSounds[loopID*2]]) {
				if (myLoopSounds[(loopID*2)+1] == noPitch) {
					myLoopIDS[loopID] = playSoundDirect(myLoopSounds[loopID*2]);
				} else {
					myLoopIDS[loopID] = playSoundPitchedDirect(myLoopSounds[loopID*2]);
				}
				// Looping is set on the single instance id, not on the whole Sound.
				soundEffects[myLoopSounds[loopID*2]].setLooping(myLoopIDS[loopID], true);
			}
		}
	}
	
    public final static void stopLoop(int loopID) {
        // The slot is only cleared when its sound is loaded; otherwise the stored id is kept.
        if (myLoopIDS[loopID] != -1) {
            if (soundEffectLoaded[myLoopSounds[loopID*2]]) {
                soundEffects[myLoopSounds[loopID*2]].stop(myLoopIDS[loopID]);
                myLoopIDS[loopID] = -1;
            }
        }
	}

	/**
	 * Unlike stopLoop this does not check soundEffectLoaded, so the sounds of active slots must
	 * still exist.
	 */
	public final static void stopAllLoops() {
        for (int i=0;i<loopMax;i++) {
            if (myLoopIDS[i] != -1) {
                soundEffects[myLoopSounds[i * 2]].stop(myLoopIDS[i]);
                myLoopIDS[i] = -1;
            }
        }
	}

	
	/**
	 * Only the fight track is replaced; the old one is stopped and disposed first, even when
	 * forcedMusic then refuses the new channel, which leaves fightGameMusic null.
	 */
	public final static void getMusic(int musicChannel) {
		if (fightGameMusic != null) {
			fightGameMusic.stop();
			fightGameMusic.dispose();
			fightGameMusic = null;
		}

		// Equivalent to accepting the channel when no music is forced or when it equals the forced
		// channel.
		if (forcedMusic == -1 || (forcedMusic !=-1 && musicChannel == forcedMusic)) {
			switch (musicChannel) {
				case 1:
					if (Globals.isIOS) {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune2.mp3"));
					} else {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune2.mp3"));
					}
					break;
				
				case 2:
					if (Globals.isIOS) {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune3.mp3"));
					} else {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune3.mp3"));
					}
					break;

				case 100:
					if (Globals.isIOS) {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tunehol.mp3"));
					} else {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tunehol.mp3"));
					}
					break;

				case 101:
					if (Globals.isIOS) {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune11.mp3"));
					} else {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune11.mp3"));
					}
					break;

				case 102:
					if (Globals.isIOS) {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune12.mp3"));
					} else {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune12.mp3"));
					}
					break;

				case 103:
					if (Globals.isIOS) {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune13.mp3"));
					} else {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune13.mp3"));
					}
					break;

				case 104:
					if (Globals.isIOS) {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune14.mp3"));
					} else {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune14.mp3"));
					}
					break;
					
				// Unlisted channels fall back to tune1, which is read as mp3 on iOS and as ogg
				// elsewhere.
				default:
					if (Globals.isIOS) {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune1.mp3"));
					} else {
                        fightGameMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/tune1.ogg"));
					}
					break;
			}
			// Recorded only when a track was loaded for this channel.
			lastMusicID = musicChannel;
		}
	}

    /**
     * Active loops drop to half the normal effect volume (SoundVolume 10 gives 0.5 instead of
     * 1.0), and music jumps at once to calm 0 and fight 20, which is 0.2 at MusicVolume 10.
     */
    public final static void softenVolumes() {
        for (int i=0;i<loopMax;i++) {
            if (myLoopIDS[i] != -1) {
                soundEffects[myLoopSounds[i*2]].setVolume(myLoopIDS[i], (float)SoundVolume/20f);
            }
        }

        setMusicVolumes(0, 20, true);
    }

    /**
     * Restores loops to the volume playSoundDirect uses and jumps the fight track to level 80,
     * which is 0.8 at MusicVolume 10.
     */
    public final static void hardenVolumes() {
        for (int i=0;i<loopMax;i++) {
            if (myLoopIDS[i] != -1) {
                soundEffects[myLoopSounds[i*2]].setVolume(myLoopIDS[i], (float)SoundVolume/10f);
            }
        }

        setMusicVolumes(0, 80, true);
    }


}
