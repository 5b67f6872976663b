package com.dranoto.sg.logic;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.Config;
import com.dranoto.sg.model.Holder;

/**
 * drawSprites changes each slot's level as it draws, so every call both renders and steps the
 * animation. Calling it twice per shown frame would double the effect speed and skip frames.
 */
public class Game_Canvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * This copies Config.scale once, when Game_Canvas is initialized. A later change to
	 * Config.scale does not reach scaleX.
	 */
	public static float scaleX = Config.scale;
	SurfaceHolder holder;
	public Control control;
	public GameState gameState;
	
	// Draws the current animation frame of every active effect slot and advances its frame counter.
	void drawSprites(Canvas canvas) {
		// Exactly slots 0 to 9 are scanned, so holdersX3 needs at least ten non-null entries.
		// extraA and extraB are added to every x and y in every group except 16.
		for (int i = 0; i < 10; i++) {
			Holder[] holders = gameState.holdersX3;
			// A level of 0 or below marks an idle slot; it is skipped and its counter is left
			// alone. Starting a slot at level 1 plays its effect from the first frame.
			if (holders[i].level > 0) {
				switch (gameState.holdersX3[i].group) {
					case 1: {
						if (gameState.holdersX3[i].level == 1) {
							// With extra set, the x offset is negated and the value after y is
							// subtracted. At level 1, an offset of 0 with 22 becomes code - 22. At
							// later levels, +10 with 15 becomes code - 10 - 15 = code - 25.
							if (gameState.holdersX3[i].extra != 0) {
								drawFrame(canvas, 204, (gameState.holdersX3[i].code - 22) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 22, 18, 1, 0, 0);
							} else {
								drawFrame(canvas, 204, gameState.holdersX3[i].code + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 22, 18, 0, 0, 0);
							}
						} else if (gameState.holdersX3[i].extra != 0) {
							drawFrame(canvas, 204, ((gameState.holdersX3[i].code - 10) - 15) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 15, 22, 1, 23, 0);
						} else {
							drawFrame(canvas, 204, (gameState.holdersX3[i].code + 10) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 15, 22, 0, 23, 0);
						}
						// The counter advances only after drawing, so the frame shown is the level
						// on entry. Levels 2 and 3 both take the else branch, so group 1 shows its
						// first frame once and its second twice. A level above 3 also draws the
						// second frame, then resets to 0, which idles the slot.
						gameState.holdersX3[i].level++;
						if (gameState.holdersX3[i].level > 3) {
							gameState.holdersX3[i].level = 0;
						}
						break;
					}
					case 2: {
						// rows above y = 70 are clipped off the top of the sprite
						int clip = 0;
						// Worked example: mode 110 with extraB 15 gives top 55 and clip 15. The
						// frame is drawn at y 70 with height 71 - 15 = 56, and 15 is passed as the
						// last argument. A top of -1 or lower makes clip 71 or more, so the height
						// passed becomes zero or negative.
						if (((gameState.holdersX3[i].mode - 70) + gameState.extraB) < 70) {
							clip = 70 - ((gameState.holdersX3[i].mode - 70) + gameState.extraB);
						}
						// A level with no case draws nothing but still advances. A level above 4
						// draws nothing and resets to 0 on the same call.
						switch (gameState.holdersX3[i].level) {
							case 1: {
								// In group 2 the extra test changes only the seventh argument; x
								// and y match in both branches, unlike groups 1 and 7. Clip was
								// computed once before the switch, so all four levels share the
								// same top line.
								if (gameState.holdersX3[i].extra != 0) {
									drawFrame(canvas, 205, (gameState.holdersX3[i].code - 18) + gameState.extraA, ((gameState.holdersX3[i].mode - 70) + gameState.extraB) + clip, 36, 71 - clip, 1, 0, clip);
								} else {
									drawFrame(canvas, 205, (gameState.holdersX3[i].code - 18) + gameState.extraA, ((gameState.holdersX3[i].mode - 70) + gameState.extraB) + clip, 36, 71 - clip, 0, 0, clip);
								}
								break;
							}
							case 2: {
								if (gameState.holdersX3[i].extra != 0) {
									drawFrame(canvas, 205, (gameState.holdersX3[i].code - 18) + gameState.extraA, ((gameState.holdersX3[i].mode - 70) + gameState.extraB) + clip, 34, 71 - clip, 1, 35, clip);
								} else {
									drawFrame(canvas, 205, (gameState.holdersX3[i].code - 18) + gameState.extraA, ((gameState.holdersX3[i].mode - 70) + gameState.extraB) + clip, 34, 71 - clip, 0, 35, clip);
								}
								break;
							}
							case 3: {
								if (gameState.holdersX3[i].extra != 0) {
									drawFrame(canvas, 205, (gameState.holdersX3[i].code - 11) + gameState.extraA, ((gameState.holdersX3[i].mode - 70) + gameState.extraB) + clip, 17, 71 - clip, 1, 69, clip);
								} else {
									drawFrame(canvas, 205, (gameState.holdersX3[i].code - 11) + gameState.extraA, ((gameState.holdersX3[i].mode - 70) + gameState.extraB) + clip, 17, 71 - clip, 0, 69, clip);
								}
								break;
							}
							case 4: {
								if (gameState.holdersX3[i].extra != 0) {
									drawFrame(canvas, 205, (gameState.holdersX3[i].code - 7) + gameState.extraA, ((gameState.holdersX3[i].mode - 70) + gameState.extraB) + clip, 10, 71 - clip, 1, 86, clip);
								} else {
									drawFrame(canvas, 205, (gameState.holdersX3[i].code - 7) + gameState.extraA, ((gameState.holdersX3[i].mode - 70) + gameState.extraB) + clip, 10, 71 - clip, 0, 86, clip);
								}
								break;
							}
						}
						gameState.holdersX3[i].level++;
						if (gameState.holdersX3[i].level > 4) {
							gameState.holdersX3[i].level = 0;
						}
						break;
					}
					case 3: {
						switch (gameState.holdersX3[i].level) {
							case 1: {
								// The two pieces drawn at level 1 reappear at level 5 with the
								// flag set. Their x offsets of 0 and -26 become -23 and 0 there.
								drawFrame(canvas, 215, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode - 16) + gameState.extraB, 23, 37, 0, 0, 0);
								drawFrame(canvas, 215, (gameState.holdersX3[i].code - 26) + gameState.extraA, (gameState.holdersX3[i].mode - 18) + gameState.extraB, 26, 31, 0, 0, 37);
								break;
							}
							case 2: {
								drawFrame(canvas, 215, (gameState.holdersX3[i].code - 30) + gameState.extraA, (gameState.holdersX3[i].mode - 32) + gameState.extraB, 66, 68, 0, 26, 0);
								break;
							}
							case 3: {
								// Level 3 of group 3 draws nothing. Instead it sets
								// gameState.levelValue to 1 on the third call after the slot
								// starts at level 1. The slot still goes on to levels 4 and 5
								// afterwards.
								this.gameState.levelValue = 1;
								break;
							}
							case 4: {
								drawFrame(canvas, 215, (gameState.holdersX3[i].code - 30) + gameState.extraA, (gameState.holdersX3[i].mode - 32) + gameState.extraB, 66, 68, 1, 26, 0);
								break;
							}
							case 5: {
								drawFrame(canvas, 215, (gameState.holdersX3[i].code - 23) + gameState.extraA, (gameState.holdersX3[i].mode - 16) + gameState.extraB, 23, 37, 1, 0, 0);
								drawFrame(canvas, 215, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode - 18) + gameState.extraB, 26, 31, 1, 0, 37);
								break;
							}
						}
						// The slot idles after level 5, so the levelValue step at level 3 happens
						// exactly once per run.
						gameState.holdersX3[i].level++;
						if (gameState.holdersX3[i].level > 5) {
							gameState.holdersX3[i].level = 0;
						}
						break;
					}
					case 5: {
						if (gameState.holdersX3[i].extra != 0) {
							// The group 5 icon is drawn on every frame, including any level
							// outside 1–21. Only the points after it vary.
							drawIcon(canvas, 222, gameState.holdersX3[i].code + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 1, 0, 0);
						} else {
							drawIcon(canvas, 222, gameState.holdersX3[i].code + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 0, 0, 0);
						}
						// Each line call has equal start and end points, so it draws at a single
						// point. The points sit 9 below the icon's y and are 5 apart in x. The
						// number of points per level is one for 1–3, two for 4–6, three for 7–9,
						// four for 10–12, two for 13–15, three for 16–18 and four for 19–21. The
						// count climbs, drops back to two and climbs again, and the slot idles
						// after 21.
						switch (gameState.holdersX3[i].level) {
							case 1:
							case 2:
							case 3: {
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								break;
							}
							case 4:
							case 5:
							case 6: {
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 10, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 10, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								break;
							}
							case 7:
							case 8:
							case 9: {
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 10, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 10, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 15, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 15, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								break;
							}
							case 10:
							case 11:
							case 12: {
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 10, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 10, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 15, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 15, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 20, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 20, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								break;
							}
							case 13:
							case 14:
							case 15: {
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 10, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 10, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								break;
							}
							case 16:
							case 17:
							case 18: {
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 10, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 10, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 15, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 15, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								break;
							}
							case 19:
							case 20:
							case 21: {
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 5, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 10, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 10, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 15, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 15, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								drawLineWide(canvas, gameState.holdersX3[i].code + gameState.extraA + 20, gameState.holdersX3[i].mode + gameState.extraB + 9, gameState.holdersX3[i].code
										+ gameState.extraA + 20, gameState.holdersX3[i].mode + gameState.extraB + 9, 0, 0, 0);
								break;
							}
						}
						// The slot idles after level 21, so one run of group 5 takes twenty-one
						// calls.
						gameState.holdersX3[i].level++;
						if (gameState.holdersX3[i].level > 21) {
							gameState.holdersX3[i].level = 0;
						}
						break;
					}
					case 6: {
						// x stays fixed while the y offset runs +25, +22, +15, +10, +5, 0, -5, -10
						// over levels 1 to 8. From level 3 on, the frame rises 5 per step, and
						// even levels from 4 pass the flag as 1.
						switch (gameState.holdersX3[i].level) {
							case 1: {
								drawFrame(canvas, 216, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode + gameState.extraB) + 25, 19, 10, 0, 0, 0);
								break;
							}
							case 2: {
								drawFrame(canvas, 216, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode + gameState.extraB) + 22, 24, 14, 0, 0, 13);
								break;
							}
							case 3: {
								drawFrame(canvas, 216, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode + gameState.extraB) + 15, 26, 28, 0, 26, 0);
								break;
							}
							case 4: {
								drawFrame(canvas, 216, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode + gameState.extraB) + 10, 26, 28, 1, 26, 0);
								break;
							}
							case 5: {
								drawFrame(canvas, 216, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode + gameState.extraB) + 5, 26, 28, 0, 52, 0);
								break;
							}
							case 6: {
								drawFrame(canvas, 216, gameState.holdersX3[i].code + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 26, 28, 1, 52, 0);
								break;
							}
							case 7: {
								drawFrame(canvas, 216, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode + gameState.extraB) - 5, 26, 28, 0, 78, 0);
								break;
							}
							case 8: {
								drawFrame(canvas, 216, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode + gameState.extraB) - 10, 26, 28, 1, 78, 0);
								break;
							}
						}
						gameState.holdersX3[i].level++;
						if (gameState.holdersX3[i].level > 8) {
							gameState.holdersX3[i].level = 0;
						}
						break;
					}
					case 7: {
						switch (gameState.holdersX3[i].level) {
							case 1: {
								// With extra set, every group 7 offset is negated and then reduced
								// by 20, for all six levels. For example, +5 becomes -25, +18
								// becomes -38 and +20 becomes -40. This holds even where the value
								// after y is 11 or 9 rather than 20.
								if (gameState.holdersX3[i].extra != 0) {
									drawFrame(canvas, 217, (gameState.holdersX3[i].code - 20) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 20, 12, 1, 0, 0);
								} else {
									drawFrame(canvas, 217, gameState.holdersX3[i].code + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 20, 12, 0, 0, 0);
								}
								break;
							}
							case 2: {
								if (gameState.holdersX3[i].extra != 0) {
									drawFrame(canvas, 217, (gameState.holdersX3[i].code - 23) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 20, 12, 1, 0, 0);
								} else {
									drawFrame(canvas, 217, (gameState.holdersX3[i].code + 3) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 20, 12, 0, 0, 0);
								}
								break;
							}
							case 3: {
								if (gameState.holdersX3[i].extra != 0) {
									drawFrame(canvas, 217, (gameState.holdersX3[i].code - 25) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 20, 12, 1, 20, 0);
								} else {
									drawFrame(canvas, 217, (gameState.holdersX3[i].code + 5) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 20, 12, 0, 20, 0);
								}
								break;
							}
							case 4: {
								if (gameState.holdersX3[i].extra != 0) {
									drawFrame(canvas, 217, (gameState.holdersX3[i].code - 28) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 20, 12, 1, 20, 0);
								} else {
									drawFrame(canvas, 217, (gameState.holdersX3[i].code + 8) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 20, 12, 0, 20, 0);
								}
								break;
							}
							case 5: {
								if (gameState.holdersX3[i].extra != 0) {
									drawFrame(canvas, 217, (gameState.holdersX3[i].code - 38) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 11, 12, 1, 40, 0);
								} else {
									drawFrame(canvas, 217, (gameState.holdersX3[i].code + 18) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 11, 12, 0, 40, 0);
								}
								break;
							}
							case 6: {
								if (gameState.holdersX3[i].extra != 0) {
									drawFrame(canvas, 217, (gameState.holdersX3[i].code - 40) + gameState.extraA, (gameState.holdersX3[i].mode - 3) + gameState.extraB, 9, 12, 1, 51, 0);
								} else {
									drawFrame(canvas, 217, (gameState.holdersX3[i].code + 20) + gameState.extraA, (gameState.holdersX3[i].mode - 3) + gameState.extraB, 9, 12, 0, 51, 0);
								}
								break;
							}
						}
						gameState.holdersX3[i].level++;
						if (gameState.holdersX3[i].level > 6) {
							gameState.holdersX3[i].level = 0;
						}
						break;
					}
					case 8: {
						// rows above y = 70 are clipped off the top of the sprite
						int clip = 0;
						// Unlike group 2, the top line depends on the level here, so clip is
						// recomputed inside each case. Example: level 3 with mode 90 and extraB 0
						// gives top 55 and clip 15. The frame is drawn at y 70 with height 40 - 15
						// = 25, and the last argument is 15 + 2 = 17. The constant added to clip
						// (0, 24 or 2) stays the same whether or not clipping happens.
						switch (gameState.holdersX3[i].level) {
							case 1: {
								// The top line of the level 1 frame is mode - 17 + extraB. The
								// same level 1 frame appears again at levels 9 and 11, the latter
								// with the flag set.
								if (((gameState.holdersX3[i].mode - 17) + gameState.extraB) < 70) {
									clip = 70 - ((gameState.holdersX3[i].mode - 17) + gameState.extraB);
								}
								drawFrame(canvas, 221, (gameState.holdersX3[i].code + 10) + gameState.extraA, ((gameState.holdersX3[i].mode - 17) + gameState.extraB) + clip, 16, 23 - clip, 0, 46,
										clip + 0);
								break;
							}
							case 2: {
								if (((gameState.holdersX3[i].mode - 14) + gameState.extraB) < 70) {
									clip = 70 - ((gameState.holdersX3[i].mode - 14) + gameState.extraB);
								}
								drawFrame(canvas, 221, (gameState.holdersX3[i].code + 10) + gameState.extraA, ((gameState.holdersX3[i].mode - 14) + gameState.extraB) + clip, 21, 20 - clip, 0, 45,
										clip + 24);
								break;
							}
							case 3: {
								if (((gameState.holdersX3[i].mode - 35) + gameState.extraB) < 70) {
									clip = 70 - ((gameState.holdersX3[i].mode - 35) + gameState.extraB);
								}
								drawFrame(canvas, 221, (gameState.holdersX3[i].code + 10) + gameState.extraA, ((gameState.holdersX3[i].mode - 35) + gameState.extraB) + clip, 20, 40 - clip, 0, 25, clip
										+ 2);
								break;
							}
							case 4: {
								if (((gameState.holdersX3[i].mode - 37) + gameState.extraB) < 70) {
									clip = 70 - ((gameState.holdersX3[i].mode - 37) + gameState.extraB);
								}
								drawFrame(canvas, 221, (gameState.holdersX3[i].code + 14) + gameState.extraA, ((gameState.holdersX3[i].mode - 37) + gameState.extraB) + clip, 25, 44 - clip, 0,
										0, clip + 0);
								break;
							}
							case 5: {
								if (((gameState.holdersX3[i].mode - 35) + gameState.extraB) < 70) {
									clip = 70 - ((gameState.holdersX3[i].mode - 35) + gameState.extraB);
								}
								drawFrame(canvas, 221, (gameState.holdersX3[i].code + 10) + gameState.extraA, ((gameState.holdersX3[i].mode - 35) + gameState.extraB) + clip, 20, 40 - clip, 1,
										25, clip + 2);
								break;
							}
							// Levels 5, 7 and 11 replay levels 3, 2 and 1 with the flag set.
							// Levels 6, 8 and 10 have no case, so those calls draw nothing but
							// still advance the counter, leaving blank steps in the sequence.
							case 7: {
								if (((gameState.holdersX3[i].mode - 14) + gameState.extraB) < 70) {
									clip = 70 - ((gameState.holdersX3[i].mode - 14) + gameState.extraB);
								}
								drawFrame(canvas, 221, (gameState.holdersX3[i].code + 10) + gameState.extraA, ((gameState.holdersX3[i].mode - 14) + gameState.extraB) + clip, 21, 20 - clip, 1,
										45, clip + 24);
								break;
							}
							case 9: {
								if (((gameState.holdersX3[i].mode - 17) + gameState.extraB) < 70) {
									clip = 70 - ((gameState.holdersX3[i].mode - 17) + gameState.extraB);
								}
								drawFrame(canvas, 221, (gameState.holdersX3[i].code + 10) + gameState.extraA, ((gameState.holdersX3[i].mode - 17) + gameState.extraB) + clip, 16, 23 - clip, 0,
										46, clip + 0);
								break;
							}
							case 11: {
								if (((gameState.holdersX3[i].mode - 17) + gameState.extraB) < 70) {
									clip = 70 - ((gameState.holdersX3[i].mode - 17) + gameState.extraB);
								}
								drawFrame(canvas, 221, (gameState.holdersX3[i].code + 10) + gameState.extraA, ((gameState.holdersX3[i].mode - 17) + gameState.extraB) + clip, 16, 23 - clip, 1,
										46, clip + 0);
								break;
							}
						}
						// The count runs to 11, including the blank levels 6, 8 and 10, so one run
						// of group 8 takes eleven calls.
						gameState.holdersX3[i].level++;
						if (gameState.holdersX3[i].level > 11) {
							gameState.holdersX3[i].level = 0;
						}
						break;
					}
					case 9: {
						// There are seven frames. Level 4 reuses the level 2 piece with the flag
						// set, at y offset 0 instead of +15. Level 6 reuses the level 5 piece with
						// the flag set, at y offset -12 instead of -8.
						switch (gameState.holdersX3[i].level) {
							case 1: {
								drawFrame(canvas, 218, (gameState.holdersX3[i].code - 5) + gameState.extraA, (gameState.holdersX3[i].mode + 15) + gameState.extraB, 38, 29, 0, 0, 0);
								break;
							}
							case 2: {
								drawFrame(canvas, 218, (gameState.holdersX3[i].code - 4) + gameState.extraA, (gameState.holdersX3[i].mode + 15) + gameState.extraB, 35, 30, 0, 38, 0);
								break;
							}
							case 3: {
								drawFrame(canvas, 218, (gameState.holdersX3[i].code - 5) + gameState.extraA, (gameState.holdersX3[i].mode + 4) + gameState.extraB, 37, 33, 0, 73, 0);
								break;
							}
							case 4: {
								drawFrame(canvas, 218, (gameState.holdersX3[i].code - 4) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 35, 30, 1, 38, 0);
								break;
							}
							case 5: {
								drawFrame(canvas, 218, (gameState.holdersX3[i].code - 5) + gameState.extraA, (gameState.holdersX3[i].mode - 8) + gameState.extraB, 29, 23, 0, 111, 0);
								break;
							}
							case 6: {
								drawFrame(canvas, 218, (gameState.holdersX3[i].code - 5) + gameState.extraA, (gameState.holdersX3[i].mode - 12) + gameState.extraB, 29, 23, 1, 111, 0);
								break;
							}
							case 7: {
								drawFrame(canvas, 218, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode - 10) + gameState.extraB, 25, 33, 0, 141, 0);
								break;
							}
						}
						gameState.holdersX3[i].level++;
						if (gameState.holdersX3[i].level > 7) {
							gameState.holdersX3[i].level = 0;
						}
						break;
					}
					case 10: {
						// Levels 1–2 and 5–6 show the same frame, and 3–4 show a second one.
						// Levels 7 and 8 show a third frame, passing the flag as 0 and then 1.
						// Most frames therefore last two calls.
						switch (gameState.holdersX3[i].level) {
							case 1:
							case 2: {
								drawFrame(canvas, 225, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode + 10) + gameState.extraB, 30, 28, 0, 0, 0);
								break;
							}
							case 3:
							case 4: {
								drawFrame(canvas, 225, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode + 3) + gameState.extraB, 32, 35, 0, 30, 0);
								break;
							}
							case 5:
							case 6: {
								drawFrame(canvas, 225, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode + 10) + gameState.extraB, 30, 28, 0, 0, 0);
								break;
							}
							case 7: {
								drawFrame(canvas, 225, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode + 3) + gameState.extraB, 24, 35, 0, 62, 0);
								break;
							}
							case 8: {
								drawFrame(canvas, 225, gameState.holdersX3[i].code + gameState.extraA, (gameState.holdersX3[i].mode + 3) + gameState.extraB, 24, 35, 1, 62, 0);
								break;
							}
						}
						gameState.holdersX3[i].level++;
						if (gameState.holdersX3[i].level > 8) {
							gameState.holdersX3[i].level = 0;
						}
						break;
					}
					case 13: {
						// Levels 1–5 draw one piece each, level 6 draws four and level 7 draws
						// three. Levels 8–10 draw only the piece passed 11 and 19. That piece's y
						// offset runs +13, +10, +6, +1, -6 from level 6 to level 10, so it moves
						// upward. At level 7 the two side pieces pass 15 as the last argument,
						// where level 6 passes 0.
						switch (gameState.holdersX3[i].level) {
							case 1: {
								drawFrame(canvas, 214, (gameState.holdersX3[i].code - 2) + gameState.extraA, (gameState.holdersX3[i].mode - 2) + gameState.extraB, 30, 31, 0, 31, 0);
								break;
							}
							case 2: {
								drawFrame(canvas, 214, (gameState.holdersX3[i].code - 2) + gameState.extraA, gameState.holdersX3[i].mode + gameState.extraB, 30, 31, 1, 31, 0);
								break;
							}
							case 3: {
								drawFrame(canvas, 214, (gameState.holdersX3[i].code - 2) + gameState.extraA, (gameState.holdersX3[i].mode - 5) + gameState.extraB, 30, 43, 0, 61, 0);
								break;
							}
							case 4: {
								drawFrame(canvas, 214, (gameState.holdersX3[i].code - 2) + gameState.extraA, (gameState.holdersX3[i].mode - 5) + gameState.extraB, 30, 43, 1, 61, 0);
								break;
							}
							case 5: {
								drawFrame(canvas, 214, (gameState.holdersX3[i].code - 2) + gameState.extraA, (gameState.holdersX3[i].mode + 8) + gameState.extraB, 30, 31, 0, 31, 0);
								break;
							}
							case 6: {
								drawFrame(canvas, 214, (gameState.holdersX3[i].code - 2) + gameState.extraA, (gameState.holdersX3[i].mode + 8) + gameState.extraB, 30, 31, 1, 31, 0);
								drawFrame(canvas, 214, (gameState.holdersX3[i].code + 9) + gameState.extraA, (gameState.holdersX3[i].mode + 13) + gameState.extraB, 9, 7, 0, 11, 19);
								drawFrame(canvas, 214, (gameState.holdersX3[i].code - 9) + gameState.extraA, (gameState.holdersX3[i].mode - 4) + gameState.extraB, 20, 15, 1, 91, 0);
								drawFrame(canvas, 214, (gameState.holdersX3[i].code + 16) + gameState.extraA, (gameState.holdersX3[i].mode - 4) + gameState.extraB, 20, 15, 0, 91, 0);
								break;
							}
							case 7: {
								drawFrame(canvas, 214, (gameState.holdersX3[i].code + 9) + gameState.extraA, (gameState.holdersX3[i].mode + 10) + gameState.extraB, 9, 7, 0, 11, 19);
								drawFrame(canvas, 214, (gameState.holdersX3[i].code - 9) + gameState.extraA, (gameState.holdersX3[i].mode - 4) + gameState.extraB, 20, 15, 1, 91, 15);
								drawFrame(canvas, 214, (gameState.holdersX3[i].code + 16) + gameState.extraA, (gameState.holdersX3[i].mode - 4) + gameState.extraB, 20, 15, 0, 91, 15);
								break;
							}
							case 8: {
								drawFrame(canvas, 214, (gameState.holdersX3[i].code + 9) + gameState.extraA, (gameState.holdersX3[i].mode + 6) + gameState.extraB, 9, 7, 0, 11, 19);
								break;
							}
							case 9: {
								drawFrame(canvas, 214, (gameState.holdersX3[i].code + 9) + gameState.extraA, (gameState.holdersX3[i].mode + 1) + gameState.extraB, 9, 7, 0, 11, 19);
								break;
							}
							case 10: {
								drawFrame(canvas, 214, (gameState.holdersX3[i].code + 9) + gameState.extraA, (gameState.holdersX3[i].mode - 6) + gameState.extraB, 9, 7, 0, 11, 19);
								break;
							}
						}
						gameState.holdersX3[i].level++;
						if (gameState.holdersX3[i].level > 10) {
							gameState.holdersX3[i].level = 0;
						}
						break;
					}
					case 16: {
						// Group 16 ignores code, mode, extraA and extraB, and every coordinate is
						// fixed. It draws at the same place whichever slot holds it. The two extra
						// branches are mirror images about x = 120: each x in one equals 240 minus
						// the matching x in the other, for example 112 and 128, or 41 and 199,
						// while y stays the same.
						switch (gameState.holdersX3[i].level) {
							// Each pattern lasts two levels. Levels 3–4, 9–10, 13–14 and 19–20
							// draw one set, and levels 7–8, 11–12 and 15–16 draw another. Levels
							// 5–6 and 17–18 draw a third set, and levels 1–2 draw theirs only
							// once. The slot idles after level 20.
							case 1:
							case 2: {
								if (gameState.holdersX3[i].extra != 0) {
									drawLineWide(canvas, 112, 89, 130, 98, 163, 188, 211);
									drawLineWide(canvas, 121, 108, 148, 124, 163, 188, 211);
									drawLineWide(canvas, 89, 113, 106, 123, 163, 188, 211);
									drawLineWide(canvas, 96, 131, 145, 159, 163, 188, 211);
									drawLineWide(canvas, 105, 152, 127, 164, 163, 188, 211);
									drawIcon(canvas, 219, 120, 100, 1, 0, 0);
									drawIcon(canvas, 219, 103, 132, 2, 0, 0);
								} else {
									drawLineWide(canvas, 128, 89, 110, 98, 163, 188, 211);
									drawLineWide(canvas, 119, 108, 92, 124, 163, 188, 211);
									drawLineWide(canvas, 151, 113, 134, 123, 163, 188, 211);
									drawLineWide(canvas, 144, 131, 95, 159, 163, 188, 211);
									drawLineWide(canvas, 135, 152, 113, 164, 163, 188, 211);
									drawIcon(canvas, 219, 120, 100, 1, 0, 0);
									drawIcon(canvas, 219, 137, 132, 2, 0, 0);
								}
								break;
							}
							case 3:
							case 4: {
								if (gameState.holdersX3[i].extra != 0) {
									drawLineWide(canvas, 90, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 97, 105, 146, 134, 163, 188, 211);
									drawLineWide(canvas, 99, 130, 155, 161, 163, 188, 211);
									drawLineWide(canvas, 72, 135, 108, 150, 163, 188, 211);
									drawLineWide(canvas, 106, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 41, 124, 78, 146, 163, 188, 211);
									drawIcon(canvas, 219, 82, 117, 0, 0, 0);
									drawIcon(canvas, 219, 103, 83, 1, 0, 0);
									drawIcon(canvas, 219, 151, 117, 2, 0, 0);
								} else {
									drawLineWide(canvas, 150, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 143, 105, 94, 134, 163, 188, 211);
									drawLineWide(canvas, 141, 130, 85, 161, 163, 188, 211);
									drawLineWide(canvas, 168, 135, 132, 150, 163, 188, 211);
									drawLineWide(canvas, 134, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 199, 124, 162, 146, 163, 188, 211);
									drawIcon(canvas, 219, 158, 117, 0, 0, 0);
									drawIcon(canvas, 219, 137, 83, 1, 0, 0);
									drawIcon(canvas, 219, 89, 117, 2, 0, 0);
								}
								break;
							}
							case 5:
							case 6: {
								if (gameState.holdersX3[i].extra != 0) {
									drawLineWide(canvas, 136, 96, 152, 106, 163, 188, 211);
									drawLineWide(canvas, 68, 72, 79, 78, 163, 188, 211);
									drawLineWide(canvas, 92, 91, 127, 110, 163, 188, 211);
									drawLineWide(canvas, 81, 99, 144, 134, 163, 188, 211);
									drawLineWide(canvas, 112, 123, 169, 154, 163, 188, 211);
									drawLineWide(canvas, 86, 136, 136, 162, 163, 188, 211);
									drawLineWide(canvas, 52, 128, 68, 136, 163, 188, 211);
									drawLineWide(canvas, 110, 160, 169, 191, 163, 188, 211);
									drawLineWide(canvas, 77, 158, 97, 169, 163, 188, 211);
									drawIcon(canvas, 219, 100, 148, 0, 0, 0);
									drawIcon(canvas, 219, 157, 155, 1, 0, 0);
									drawIcon(canvas, 219, 76, 111, 2, 0, 0);
								} else {
									drawLineWide(canvas, 104, 96, 88, 106, 163, 188, 211);
									drawLineWide(canvas, 172, 72, 161, 78, 163, 188, 211);
									drawLineWide(canvas, 148, 91, 113, 110, 163, 188, 211);
									drawLineWide(canvas, 159, 99, 96, 134, 163, 188, 211);
									drawLineWide(canvas, 128, 123, 71, 154, 163, 188, 211);
									drawLineWide(canvas, 154, 136, 104, 162, 163, 188, 211);
									drawLineWide(canvas, 188, 128, 172, 136, 163, 188, 211);
									drawLineWide(canvas, 130, 160, 71, 191, 163, 188, 211);
									drawLineWide(canvas, 163, 158, 143, 169, 163, 188, 211);
									drawIcon(canvas, 219, 140, 148, 0, 0, 0);
									drawIcon(canvas, 219, 83, 155, 1, 0, 0);
									drawIcon(canvas, 219, 164, 111, 2, 0, 0);
								}
								break;
							}
							case 7:
							case 8: {
								if (gameState.holdersX3[i].extra != 0) {
									drawLineWide(canvas, 103, 81, 155, 106, 163, 188, 211);
									drawLineWide(canvas, 69, 70, 86, 80, 163, 188, 211);
									drawLineWide(canvas, 127, 103, 184, 135, 163, 188, 211);
									drawLineWide(canvas, 93, 100, 113, 112, 163, 188, 211);
									drawLineWide(canvas, 119, 128, 170, 160, 163, 188, 211);
									drawLineWide(canvas, 75, 111, 131, 140, 163, 188, 211);
									drawLineWide(canvas, 98, 129, 162, 163, 163, 188, 211);
									drawLineWide(canvas, 115, 153, 151, 172, 163, 188, 211);
									drawLineWide(canvas, 90, 157, 107, 166, 163, 188, 211);
									drawIcon(canvas, 219, 143, 102, 0, 0, 0);
									drawIcon(canvas, 219, 107, 140, 1, 0, 0);
									drawIcon(canvas, 219, 80, 108, 2, 0, 0);
								} else {
									drawLineWide(canvas, 137, 81, 85, 106, 163, 188, 211);
									drawLineWide(canvas, 171, 70, 154, 80, 163, 188, 211);
									drawLineWide(canvas, 113, 103, 56, 135, 163, 188, 211);
									drawLineWide(canvas, 147, 100, 127, 112, 163, 188, 211);
									drawLineWide(canvas, 121, 128, 70, 160, 163, 188, 211);
									drawLineWide(canvas, 165, 111, 109, 140, 163, 188, 211);
									drawLineWide(canvas, 142, 129, 78, 163, 163, 188, 211);
									drawLineWide(canvas, 125, 153, 89, 172, 163, 188, 211);
									drawLineWide(canvas, 150, 157, 133, 166, 163, 188, 211);
									drawIcon(canvas, 219, 97, 102, 0, 0, 0);
									drawIcon(canvas, 219, 133, 140, 1, 0, 0);
									drawIcon(canvas, 219, 160, 108, 2, 0, 0);
								}
								break;
							}
							case 9:
							case 10: {
								if (gameState.holdersX3[i].extra != 0) {
									drawLineWide(canvas, 90, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 97, 105, 146, 134, 163, 188, 211);
									drawLineWide(canvas, 99, 130, 155, 161, 163, 188, 211);
									drawLineWide(canvas, 72, 135, 108, 150, 163, 188, 211);
									drawLineWide(canvas, 106, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 41, 124, 78, 146, 163, 188, 211);
									drawIcon(canvas, 219, 82, 117, 0, 0, 0);
									drawIcon(canvas, 219, 103, 83, 1, 0, 0);
									drawIcon(canvas, 219, 151, 117, 2, 0, 0);
								} else {
									drawLineWide(canvas, 150, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 143, 105, 94, 134, 163, 188, 211);
									drawLineWide(canvas, 141, 130, 85, 161, 163, 188, 211);
									drawLineWide(canvas, 168, 135, 132, 150, 163, 188, 211);
									drawLineWide(canvas, 134, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 199, 124, 162, 146, 163, 188, 211);
									drawIcon(canvas, 219, 158, 117, 0, 0, 0);
									drawIcon(canvas, 219, 137, 83, 1, 0, 0);
									drawIcon(canvas, 219, 89, 117, 2, 0, 0);
								}
								break;
							}
							case 11:
							case 12: {
								if (gameState.holdersX3[i].extra != 0) {
									drawLineWide(canvas, 103, 81, 155, 106, 163, 188, 211);
									drawLineWide(canvas, 69, 70, 86, 80, 163, 188, 211);
									drawLineWide(canvas, 127, 103, 184, 135, 163, 188, 211);
									drawLineWide(canvas, 93, 100, 113, 112, 163, 188, 211);
									drawLineWide(canvas, 119, 128, 170, 160, 163, 188, 211);
									drawLineWide(canvas, 75, 111, 131, 140, 163, 188, 211);
									drawLineWide(canvas, 98, 129, 162, 163, 163, 188, 211);
									drawLineWide(canvas, 115, 153, 151, 172, 163, 188, 211);
									drawLineWide(canvas, 90, 157, 107, 166, 163, 188, 211);
									drawIcon(canvas, 219, 143, 102, 0, 0, 0);
									drawIcon(canvas, 219, 107, 140, 1, 0, 0);
									drawIcon(canvas, 219, 80, 108, 2, 0, 0);
								} else {
									drawLineWide(canvas, 137, 81, 85, 106, 163, 188, 211);
									drawLineWide(canvas, 171, 70, 154, 80, 163, 188, 211);
									drawLineWide(canvas, 113, 103, 56, 135, 163, 188, 211);
									drawLineWide(canvas, 147, 100, 127, 112, 163, 188, 211);
									drawLineWide(canvas, 121, 128, 70, 160, 163, 188, 211);
									drawLineWide(canvas, 165, 111, 109, 140, 163, 188, 211);
									drawLineWide(canvas, 142, 129, 78, 163, 163, 188, 211);
									drawLineWide(canvas, 125, 153, 89, 172, 163, 188, 211);
									drawLineWide(canvas, 150, 157, 133, 166, 163, 188, 211);
									drawIcon(canvas, 219, 97, 102, 0, 0, 0);
									drawIcon(canvas, 219, 133, 140, 1, 0, 0);
									drawIcon(canvas, 219, 160, 108, 2, 0, 0);
								}
								break;
							}
							case 13:
							case 14: {
								if (gameState.holdersX3[i].extra != 0) {
									drawLineWide(canvas, 90, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 97, 105, 146, 134, 163, 188, 211);
									drawLineWide(canvas, 99, 130, 155, 161, 163, 188, 211);
									drawLineWide(canvas, 72, 135, 108, 150, 163, 188, 211);
									drawLineWide(canvas, 106, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 41, 124, 78, 146, 163, 188, 211);
									drawIcon(canvas, 219, 82, 117, 0, 0, 0);
									drawIcon(canvas, 219, 103, 83, 1, 0, 0);
									drawIcon(canvas, 219, 151, 117, 2, 0, 0);
								} else {
									drawLineWide(canvas, 150, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 143, 105, 94, 134, 163, 188, 211);
									drawLineWide(canvas, 141, 130, 85, 161, 163, 188, 211);
									drawLineWide(canvas, 168, 135, 132, 150, 163, 188, 211);
									drawLineWide(canvas, 134, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 199, 124, 162, 146, 163, 188, 211);
									drawIcon(canvas, 219, 158, 117, 0, 0, 0);
									drawIcon(canvas, 219, 137, 83, 1, 0, 0);
									drawIcon(canvas, 219, 89, 117, 2, 0, 0);
								}
								break;
							}
							case 15:
							case 16: {
								if (gameState.holdersX3[i].extra != 0) {
									drawLineWide(canvas, 103, 81, 155, 106, 163, 188, 211);
									drawLineWide(canvas, 69, 70, 86, 80, 163, 188, 211);
									drawLineWide(canvas, 127, 103, 184, 135, 163, 188, 211);
									drawLineWide(canvas, 93, 100, 113, 112, 163, 188, 211);
									drawLineWide(canvas, 119, 128, 170, 160, 163, 188, 211);
									drawLineWide(canvas, 75, 111, 131, 140, 163, 188, 211);
									drawLineWide(canvas, 98, 129, 162, 163, 163, 188, 211);
									drawLineWide(canvas, 115, 153, 151, 172, 163, 188, 211);
									drawLineWide(canvas, 90, 157, 107, 166, 163, 188, 211);
									drawIcon(canvas, 219, 143, 102, 0, 0, 0);
									drawIcon(canvas, 219, 107, 140, 1, 0, 0);
									drawIcon(canvas, 219, 80, 108, 2, 0, 0);
								} else {
									drawLineWide(canvas, 137, 81, 85, 106, 163, 188, 211);
									drawLineWide(canvas, 171, 70, 154, 80, 163, 188, 211);
									drawLineWide(canvas, 113, 103, 56, 135, 163, 188, 211);
									drawLineWide(canvas, 147, 100, 127, 112, 163, 188, 211);
									drawLineWide(canvas, 121, 128, 70, 160, 163, 188, 211);
									drawLineWide(canvas, 165, 111, 109, 140, 163, 188, 211);
									drawLineWide(canvas, 142, 129, 78, 163, 163, 188, 211);
									drawLineWide(canvas, 125, 153, 89, 172, 163, 188, 211);
									drawLineWide(canvas, 150, 157, 133, 166, 163, 188, 211);
									drawIcon(canvas, 219, 97, 102, 0, 0, 0);
									drawIcon(canvas, 219, 133, 140, 1, 0, 0);
									drawIcon(canvas, 219, 160, 108, 2, 0, 0);
								}
								break;
							}
							case 17:
							case 18: {
								if (gameState.holdersX3[i].extra != 0) {
									drawLineWide(canvas, 136, 96, 152, 106, 163, 188, 211);
									drawLineWide(canvas, 68, 72, 79, 78, 163, 188, 211);
									drawLineWide(canvas, 92, 91, 127, 110, 163, 188, 211);
									drawLineWide(canvas, 81, 99, 144, 134, 163, 188, 211);
									drawLineWide(canvas, 112, 123, 169, 154, 163, 188, 211);
									drawLineWide(canvas, 86, 136, 136, 162, 163, 188, 211);
									drawLineWide(canvas, 52, 128, 68, 136, 163, 188, 211);
									drawLineWide(canvas, 110, 160, 169, 191, 163, 188, 211);
									drawLineWide(canvas, 77, 158, 97, 169, 163, 188, 211);
									drawIcon(canvas, 219, 100, 148, 0, 0, 0);
									drawIcon(canvas, 219, 157, 155, 1, 0, 0);
									drawIcon(canvas, 219, 76, 111, 2, 0, 0);
								} else {
									drawLineWide(canvas, 104, 96, 88, 106, 163, 188, 211);
									drawLineWide(canvas, 172, 72, 161, 78, 163, 188, 211);
									drawLineWide(canvas, 148, 91, 113, 110, 163, 188, 211);
									drawLineWide(canvas, 159, 99, 96, 134, 163, 188, 211);
									drawLineWide(canvas, 128, 123, 71, 154, 163, 188, 211);
									drawLineWide(canvas, 154, 136, 104, 162, 163, 188, 211);
									drawLineWide(canvas, 188, 128, 172, 136, 163, 188, 211);
									drawLineWide(canvas, 130, 160, 71, 191, 163, 188, 211);
									drawLineWide(canvas, 163, 158, 143, 169, 163, 188, 211);
									drawIcon(canvas, 219, 140, 148, 0, 0, 0);
									drawIcon(canvas, 219, 83, 155, 1, 0, 0);
									drawIcon(canvas, 219, 164, 111, 2, 0, 0);
								}
								break;
							}
							case 19:
							case 20: {
								if (gameState.holdersX3[i].extra != 0) {
									drawLineWide(canvas, 90, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 97, 105, 146, 134, 163, 188, 211);
									drawLineWide(canvas, 99, 130, 155, 161, 163, 188, 211);
									drawLineWide(canvas, 72, 135, 108, 150, 163, 188, 211);
									drawLineWide(canvas, 106, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 41, 124, 78, 146, 163, 188, 211);
									drawIcon(canvas, 219, 82, 117, 0, 0, 0);
									drawIcon(canvas, 219, 103, 83, 1, 0, 0);
									drawIcon(canvas, 219, 151, 117, 2, 0, 0);
								} else {
									drawLineWide(canvas, 150, 96, 120, 106, 163, 188, 211);
									drawLineWide(canvas, 143, 105, 94, 134, 163, 188, 211);
									drawLineWide(canvas, 141, 130, 85, 161, 163, 188, 211);
									drawLineWide(canvas, 168, 135, 132, 150, 163, 188, 211);
									drawLineWide(canvas, 134, 161, 120, 169, 163, 188, 211);
									drawLineWide(canvas, 199, 124, 162, 146, 163, 188, 211);
									drawIcon(canvas, 219, 158, 117, 0, 0, 0);
									drawIcon(canvas, 219, 137, 83, 1, 0, 0);
									drawIcon(canvas, 219, 89, 117, 2, 0, 0);
								}
								break;
							}
						}
						// Because the coordinates are fixed, two slots running group 16 at once
						// draw over the same area.
						gameState.holdersX3[i].level++;
						if (gameState.holdersX3[i].level > 20) {
							gameState.holdersX3[i].level = 0;
						}
						break;
					}
					// Groups with no case here, such as 4, 11, 12, 14, 15 or anything above 16,
					// draw nothing and never reach a level increment. A slot holding one of them
					// therefore keeps the same level above zero and is visited again on every
					// later call.
					default: {
						break;
					}
				}
			}
		}
	}
	
}
