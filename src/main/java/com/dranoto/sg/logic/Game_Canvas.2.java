package com.dranoto.sg.logic;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.dranoto.sg.config.GameConfig;
import com.dranoto.sg.protocol.Rect;
import com.dranoto.sg.protocol.SessionInfo;

/**
 * Battle view drawn on a SurfaceView. It runs on its own thread and advances the current battle
 * action by one animation tick per frame.
 */
public class Game_Canvas extends SurfaceView
		implements SurfaceHolder.Callback, Runnable {

	public static float scaleX = GameConfig.scaleX;
	public static float scaleY = GameConfig.scaleY;
	public int screenHeight = GameConfig.currentLevel;
	public GameState gameState;

	public int mode = 0;
	public boolean running = false;
	SurfaceHolder holder;
	private Thread gameThread;

	/**
	 * Draws one frame and steps the action at actionIndex. actionTick counts frames within that
	 * action, and setting it to 1000 jumps to the tail. Once the increment at the bottom passes
	 * 1005, the next action starts. So an action that jumps to 1000 gets a few more frames (ticks
	 * 1001 to 1005) before it advances.
	 */
	void updateAndDraw(Canvas canvas) {
		SessionInfo[] actors = new SessionInfo[2];
		// Fixed 240x320 region in which captions are laid out.
		Rect textArea = new Rect(0, 0, 240, 320);
		// Drawn first so that captions drawn inside the switch sit on top of the background.
		this.drawScreen(canvas);
		// screen shake: the offset swings back and forth while the counter runs towards zero
		byte shake = this.gameState.shakeTicks;
		// Example with shakeTicks = 5: extraB goes -1, 0, -1, 0, -1 and is then forced back to 0.
		// The offset only flickers between 0 and -1 and always ends at rest.
		if (shake > 0) {
			if (shake % 2 != 0) {
				this.gameState.extraB--;
			} else {
				this.gameState.extraB++;
			}

			if (--this.gameState.shakeTicks <= 0) {
				this.gameState.extraB = 0;
				this.gameState.shakeTicks = 0;
			}
		} else if (shake < 0) {
			if (shake % 2 != 0) {
				this.gameState.extraA--;
			} else {
				this.gameState.extraA++;
			}

			if (++this.gameState.shakeTicks >= 0) {
				this.gameState.extraA = 0;
				this.gameState.shakeTicks = 0;
			}
		}

		int textColor = toColor(250, 250, 250);
		// actors[0] is the acting unit (x) and actors[1] the target (y). Both index units
		// directly, so x and y must be valid unit slots.
		actors[0] = this.gameState.units[this.gameState.battleActions[this.gameState.actionIndex].x];
		actors[1] = this.gameState.units[this.gameState.battleActions[this.gameState.actionIndex].y];
		// Assumes every action has at least one slot. A flagged first slot makes the target flinch
		// in place instead of being knocked back.
		boolean firstSlotFlagged = this.gameState.battleActions[this.gameState.actionIndex].slots[0].flag != 0;
		short actionType = this.gameState.battleActions[this.gameState.actionIndex].z;
		switch (actionType) {
			case 1:
			case 11:
			case 12:
			case 13:
			case 14:
				// The caption shows for the first 20 ticks. The action's own text wins when
				// present, otherwise a fixed caption per action type.
				if (this.gameState.actionTick < 20) {
					if (this.gameState.battleActions[this.gameState.actionIndex].data.length > 0) {
						this.drawTextCentered(canvas,
								this.gameState.battleActions[this.gameState.actionIndex].data, 55,
								textArea, textColor);
					} else if (actionType == 11) {
						this.drawTextLine(canvas,
								LogicConstants.captionAction11, 92,
								55, textArea, textColor, 0);
					} else if (actionType == 12) {
						this.drawTextLine(canvas,
								LogicConstants.captionAction12, 92,
								55, textArea, textColor, 0);
					} else if (actionType == 13) {
						this.drawTextLine(canvas,
								LogicConstants.captionAction13, 92,
								55, textArea, textColor, 0);
					} else if (actionType == 14) {
						this.drawTextLine(canvas,
								LogicConstants.captionAction14, 92,
								55, textArea, textColor, 0);
					} else {
						this.drawTextLine(canvas,
								LogicConstants.captionAction1, 92,
								55, textArea, textColor, 0);
					}
				}

				// Types 1 and 2 are close-range attacks and 3 is a ranged attack. For any other
				// value nothing here moves actactionTick to 1000, so the action lasts until the
				// counter passes 1005 by itself.
				switch (actors[0].timestamp) {
					case 1:
					case 2:
						if (this.gameState.actionTick < 1000) {
							// Units at index 6 and above approach by decreasing major, lower
							// indices by increasing it. The two branches below mirror each other.
							if (this.gameState.battleActions[this.gameState.actionIndex].x >= 6) {
								// Approach phase, 20 per frame. Starting from home, major reaches
								// patch - 100 on the fifth step, which spawns the dash effect
								// once. Reaching 20 short of the target snaps into place and jumps
								// to tick 100. The increment at the bottom then makes the next
								// frame tick 101.
								if (this.gameState.actionTick < 100) {
									actors[0].major -= 20;
									actors[0].flagsShort = 2;
									actors[0].mode = 0;
									if (actors[0].major == actors[0].patch - 100) {
										this.allocateEffect(actors[0].major + 15, actors[0].minor + 25, 7, 0);
									} else if (actors[0].major < actors[1].major + 20 && this.gameState.actionTick < 100) {
										actors[0].major = (short) (actors[1].major + 20);
										this.gameState.actionTick = 100;
										actors[0].flagsShort = 3;
									}

									// minor moves 10 per frame towards the target's minor and is
									// clamped so it never overshoots.
									if (actors[0].minor < actors[1].minor) {
										actors[0].minor += 10;
										if (actors[0].minor > actors[1].minor) {
											actors[0].minor = actors[1].minor;
										}
									} else if (actors[0].minor > actors[1].minor) {
										actors[0].minor -= 10;
										if (actors[0].minor < actors[1].minor) {
											actors[0].minor = actors[1].minor;
										}
									}
								} else if (this.gameState.actionTick == 101) {
									if (actionType == 11) {
										this.gameState.levelValue = 1;
									} else if (actionType == 12) {
										this.gameState.levelValue = 2;
									}

									if (firstSlotFlagged) {
										actors[1].flagsShort = 5;
										actors[1].mode = 0;
										actors[1].major--;
										this.allocateEffect(actors[0].major - 3, actors[0].minor + 7, 1, 0);
									} else {
										actors[1].major -= 12;
									}
								} else if (this.gameState.actionTick == 102) {
									if (firstSlotFlagged) {
										actors[1].major = actors[1].patch;
									}

									this.applyUnitHpChanges();
								} else if (this.gameState.actionTick == 105) {
									actors[1].flagsShort = 1;
									actors[0].flagsShort = 2;
									actors[0].mode = 0;
									if (actors[0].major < actors[0].patch) {
										actors[0].major += 20;
									}
								} else if (this.gameState.actionTick >= 105 && this.gameState.actionTick < 300) {
									if (actors[0].major < actors[0].patch) {
										actors[0].major += 20;
										if (actors[0].major >= actors[0].patch) {
											actors[0].major = actors[0].patch;
											actors[0].flagsShort = 1;
											this.gameState.actionTick = 1000;
										}
									} else if (actors[0].major > actors[0].patch) {
										actors[0].major -= 20;
										if (actors[0].major <= actors[0].patch) {
											actors[0].major = actors[0].patch;
											actors[0].flagsShort = 1;
											this.gameState.actionTick = 1000;
										}
									} else if (actors[0].major == actors[0].patch) {
										actors[0].major = actors[0].patch;
										actors[0].flagsShort = 1;
										this.gameState.actionTick = 1000;
									}

									if (actors[0].minor < actors[0].revision) {
										actors[0].minor += 10;
										if (actors[0].minor > actors[0].revision) {
											actors[0].minor = actors[0].revision;
										}
									} else if (actors[0].minor > actors[0].revision) {
										actors[0].minor -= 10;
										if (actors[0].minor < actors[0].revision) {
											actors[0].minor = actors[0].revision;
										}
									}
								} else if (this.gameState.actionTick > 300) {
									this.gameState.actionTick = 1000;
								}
							} else {
								if (this.gameState.actionTick < 100) {
									actors[0].major += 20;
									actors[0].flagsShort = 2;
									actors[0].mode = 0;
									if (actors[0].major == actors[0].patch + 100) {
										this.allocateEffect(actors[0].major, actors[0].minor + 25, 7, 1);
									} else if (actors[0].major > actors[1].major - 20 && this.gameState.actionTick < 100) {
										actors[0].major = (short) (actors[1].major - 20);
										this.gameState.actionTick = 100;
										actors[0].flagsShort = 3;
										actors[0].mode = 0;
									}

									if (actors[0].minor < actors[1].minor) {
										actors[0].minor += 10;
										if (actors[0].minor > actors[1].minor) {
											actors[0].minor = actors[1].minor;
										}
									} else if (actors[0].minor > actors[1].minor) {
										actors[0].minor -= 10;
										if (actors[0].minor < actors[1].minor) {
											actors[0].minor = actors[1].minor;
										}
									}
								} else if (this.gameState.actionTick == 101) {
									if (actionType == 11) {
										this.gameState.levelValue = 1;
									} else if (actionType == 12) {
										this.gameState.levelValue = 2;
									}

									if (firstSlotFlagged) {
										actors[1].major++;
										actors[1].flagsShort = 5;
										actors[1].mode = 0;
										this.allocateEffect(actors[1].major + 3, actors[1].minor + 7, 1, 1);
									} else {
										actors[1].major += 12;
									}
								} else if (this.gameState.actionTick == 102) {
									if (firstSlotFlagged) {
										actors[1].major = actors[1].patch;
									}

									this.applyUnitHpChanges();
								} else if (this.gameState.actionTick == 105) {
									actors[1].flagsShort = 1;
									actors[0].flagsShort = 2;
									actors[1].mode = 0;
									actors[0].mode = 0;
									if (actors[0].major > actors[0].patch) {
										actors[0].major -= 20;
									}
								} else if (this.gameState.actionTick >= 105 && this.gameState.actionTick < 300) {
									if (actors[0].major > actors[0].patch) {
										actors[0].major -= 20;
										if (actors[0].major <= actors[0].patch) {
											actors[0].major = actors[0].patch;
											actors[0].flagsShort = 1;
											this.gameState.actionTick = 1000;
										}
									} else if (actors[0].major < actors[0].patch) {
										actors[0].major += 20;
										if (actors[0].major >= actors[0].patch) {
											actors[0].major = actors[0].patch;
											actors[0].flagsShort = 1;
											this.gameState.actionTick = 1000;
										}
									} else if (actors[0].major == actors[0].patch) {
										actors[0].major = actors[0].patch;
										actors[0].flagsShort = 1;
										this.gameState.actionTick = 1000;
									}

									if (actors[0].minor < actors[0].revision) {
										actors[0].minor += 10;
										if (actors[0].minor > actors[0].revision) {
											actors[0].minor = actors[0].revision;
										}
									} else if (actors[0].minor > actors[0].revision) {
										actors[0].minor -= 10;
										if (actors[0].minor < actors[0].revision) {
											actors[0].minor = actors[0].revision;
										}
									}
								} else if (this.gameState.actionTick > 300) {
									this.gameState.actionTick = 1000;
								}
							}
						}
						break;
					case 3:
						// Ranged sequence: pose at tick 10, projectile effect at 12, target
						// reaction at 13, HP applied at 14. The direction depends on the actor's
						// side as in the close-range branch.
						if (this.gameState.battleActions[this.gameState.actionIndex].x >= 6) {
							if (this.gameState.actionTick == 10) {
								actors[0].flagsShort = 3;
							} else if (this.gameState.actionTick == 12) {
								this.allocateEffect(actors[1].major + 11, actors[1].minor + 36, 2, 1);
							} else if (this.gameState.actionTick == 13) {
								if (firstSlotFlagged) {
									actors[1].flagsShort = 5;
									actors[1].mode = 0;
									actors[1].major--;
								} else {
									actors[1].major -= 8;
								}
							} else if (this.gameState.actionTick == 14) {
								if (actionType == 11) {
									this.gameState.levelValue = 1;
								} else if (actionType == 12) {
									this.gameState.levelValue = 2;
								}

								if (firstSlotFlagged) {
									actors[1].major = actors[1].patch;
								}

								this.applyUnitHpChanges();
							}
						} else if (this.gameState.actionTick == 10) {
							actors[0].flagsShort = 3;
						} else if (this.gameState.actionTick == 12) {
							this.allocateEffect(actors[1].major + 11, actors[1].minor + 36, 2, 0);
						} else if (this.gameState.actionTick == 13) {
							if (firstSlotFlagged) {
								actors[1].flagsShort = 5;
								actors[1].mode = 0;
								actors[1].major++;
							} else {
								actors[1].major += 8;
							}
						} else if (this.gameState.actionTick == 14) {
							if (actionType == 11) {
								this.gameState.levelValue = 1;
							} else if (actionType == 12) {
								this.gameState.levelValue = 2;
							}

							if (firstSlotFlagged) {
								actors[1].major = actors[1].patch;
							}

							this.applyUnitHpChanges();
						}

						// Ends the ranged attack after tick 25.
						if (this.gameState.actionTick > 25 && this.gameState.actionTick < 1000) {
							this.gameState.actionTick = 1000;
						}
						break;
				}
				break;
			case 2:
			case 20:
				this.drawBattleEffect(canvas, textArea, textColor, actors[0], actors[1]);
				break;
			case 3:
				if (this.gameState.actionTick < 5) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].data, 55,
							textArea, textColor);
				} else if (this.gameState.actionTick == 10) {
					// Effect on the target at tick 10, HP applied at tick 20.
					this.allocateEffect(actors[1].major, actors[1].minor, 6, 0);
				} else if (this.gameState.actionTick == 20) {
					this.applyUnitHpChanges();
				}

				if (this.gameState.actionTick > 50 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 4:
				if (this.gameState.actionTick < 40) {
					if (this.gameState.actionTick == 1) {
						this.drawTextCentered(canvas,
								LogicConstants.captionAction4, 55,
								textArea, textColor);
					}

					// The actor runs off screen, to 300 on one side and -50 on the other. Its home
					// (patch) is moved there too, so the end-of-batch snap to patch keeps it off
					// screen.
					if (this.gameState.battleActions[this.gameState.actionIndex].x >= 6) {
						actors[0].flagsShort = 2;
						actors[0].mode = 0;
						if (actors[0].major < 300) {
							actors[0].major += 20;
						} else if (actors[0].patch < 300) {
							actors[0].patch = 300;
						}
					} else {
						actors[0].flagsShort = 2;
						actors[0].mode = 0;
						if (actors[0].major > -50) {
							actors[0].major -= 20;
						} else if (actors[0].patch > -50) {
							actors[0].patch = -50;
						}
					}
				} else if (this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 5:
				if (this.gameState.actionTick < 5) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].data, 55,
							textArea, textColor);
				}

				if (this.gameState.actionTick > 50 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 6:
				if (this.gameState.actionTick < 3) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].data, 55,
							textArea, textColor);
				} else if (this.gameState.actionTick == 3) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].data, 55,
							textArea, textColor);
					this.allocateEffect(actors[0].major - 24, actors[0].minor - 10, 5, 0);
				} else if (this.gameState.actionTick > 25) {
					// From tick 26 the unit at slotId walks off to -50. Reaching it pins patch
					// there and ends the action early. Otherwise the check below ends it after
					// tick 50.
					if (this.gameState.units[this.gameState.battleActions[this.gameState.actionIndex].slotId].major > -50) {
						this.gameState.units[this.gameState.battleActions[this.gameState.actionIndex].slotId].major -= 20;
						this.gameState.units[this.gameState.battleActions[this.gameState.actionIndex].slotId].flagsShort = 2;
					}

					if (this.gameState.units[this.gameState.battleActions[this.gameState.actionIndex].slotId].major <= -50 && this.gameState.actionTick < 1000) {
						this.gameState.units[this.gameState.battleActions[this.gameState.actionIndex].slotId].patch = -50;
						this.gameState.actionTick = 1000;
					}
				}

				if (this.gameState.actionTick > 50 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 7: {
				if (this.gameState.actionTick < 5) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].data, 55,
							textArea, textColor);
				}

				short actor = this.gameState.battleActions[this.gameState.actionIndex].x;
				if (actor < 6) {
					// The cursor value maps to unit cursor + 5 and only applies above 1.
					short cursor = this.gameState.cursorY;
					if (cursor > 1 && this.gameState.cursorMode == 0) {
						this.gameState.units[cursor + 5].major = this.gameState.units[cursor + 5].patch;
					}
				}

				if (actor < 6) {
					short previousCursor = this.gameState.cursorX;
				}

				// Slides that unit 8 per frame towards its home and clamps at patch. Once it has
				// settled, the walking pose (2) is cleared back to 1.
				if (actor >= 6 || this.gameState.cursorMode == 1) {
					short cursor = this.gameState.cursorY;
					if (cursor > 1) {
						int unitIndex = cursor + 5;
						if (this.gameState.units[unitIndex].major > this.gameState.units[unitIndex].patch) {
							this.gameState.units[unitIndex].flagsShort = 2;
							this.gameState.units[unitIndex].major -= 8;
							if (this.gameState.units[unitIndex].major < this.gameState.units[unitIndex].patch) {
								this.gameState.units[unitIndex].major = this.gameState.units[unitIndex].patch;
							}
						} else if (this.gameState.units[unitIndex].major < this.gameState.units[unitIndex].patch) {
							this.gameState.units[unitIndex].flagsShort = 2;
							this.gameState.units[unitIndex].major += 8;
							if (this.gameState.units[unitIndex].major > this.gameState.units[unitIndex].patch) {
								this.gameState.units[unitIndex].major = this.gameState.units[unitIndex].patch;
							}
						} else if (this.gameState.units[unitIndex].flagsShort == 2) {
							this.gameState.units[unitIndex].flagsShort = 1;
						}
					}
				}

				if (this.gameState.actionTick > 15 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
					// config.index is cleared right after the reload, so the role list is loaded
					// only once per action.
					if (this.gameState.config.index == 1) {
						PacketHandler.loadRoleList(this,
								this.gameState.config.bytes, this.gameState.config.length, 7);
						this.gameState.config.index = 0;
						if (actor < 6) {
							short cursor = this.gameState.cursorX;
							if (cursor > 1) {
								this.gameState.units[cursor - 1].flagsShort = 2;
							}
						}
					}
				}
				break;
			}
			case 8:
				if (this.gameState.actionTick < 5) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].data, 55,
							textArea, textColor);
				}

				if (this.gameState.actionTick > 5 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}

				// Runs on ticks 1000, 1001 and 1002. The role list loads only on the first of
				// these frames because config.index is cleared. The effect is allocated on every
				// one of them.
				if (this.gameState.actionTick >= 1000 && this.gameState.actionTick < 1003) {
					short actor = this.gameState.battleActions[this.gameState.actionIndex].x;
					int target = this.gameState.battleActions[this.gameState.actionIndex].slotId;
					if (this.gameState.config.index == 1) {
						PacketHandler.loadRoleList(this,
								this.gameState.config.bytes, this.gameState.config.length, 8);
						this.gameState.config.index = 0;
					}

					GameState.init();
					int unitIndex = GameState.findMemberSlot(this.gameState, actor, target);
					GameState.init();
					this.allocateEffect(this.gameState.units[unitIndex].patch, this.gameState.units[unitIndex].revision, 6, 0);
				}
				break;
			case 9:
				if (this.gameState.actionTick > 10 && this.gameState.actionTick < 25) {
					// Only slots with a negative flag are affected, out of the first action.flag
					// slots. The overlay is drawn on ticks 11 to 24 for units whose rateLimit is
					// above 0.
					for (int slot = 0; slot < this.gameState.battleActions[this.gameState.actionIndex].flag; ++slot) {
						if (this.gameState.battleActions[this.gameState.actionIndex].slots[slot].flag < 0) {
							short unit = this.gameState.battleActions[this.gameState.actionIndex].slots[slot].unit;
							if (this.gameState.units[unit].rateLimit > 0) {
								this.drawSpriteRegion(canvas, 226,
										this.gameState.units[unit].major + this.gameState.extraA - 15,
										this.gameState.units[unit].minor + this.gameState.extraB,
										14, 19, 0, 61, 0);
							}
						}
					}
				}

				if (this.gameState.actionTick < 5) {
					this.drawTextLine(canvas,
							LogicConstants.captionAction9, 92,
							55, textArea, textColor, 0);
				} else if (this.gameState.actionTick == 20) {
					// At tick 20 affected units switch to pose 6. HP follows at tick 25.
					for (int slot = 0; slot < this.gameState.battleActions[this.gameState.actionIndex].flag; ++slot) {
						if (this.gameState.battleActions[this.gameState.actionIndex].slots[slot].flag < 0) {
							short unit = this.gameState.battleActions[this.gameState.actionIndex].slots[slot].unit;
							if (this.gameState.units[unit].rateLimit > 0) {
								this.gameState.units[unit].flagsShort = 6;
							}

							if (unit == 0 && actors[0].nonce == this.gameState.units[unit].nonce) {
								actors[0].flagsShort = 6;
							}
						}
					}
				} else if (this.gameState.actionTick == 25) {
					this.applyUnitHpChanges();
				} else if (this.gameState.actionTick > 50 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 10:
				if (this.gameState.actionTick < 5) {
					this.drawTextLine(canvas,
							LogicConstants.captionAction10, 92, 55,
							textArea, textColor, 0);
				} else if (this.gameState.actionTick == 20) {
					this.allocateEffect(actors[1].major + 10, actors[1].minor + 30, 8, 0);
					this.allocateEffect(actors[1].major + 28, actors[1].minor, 8, 0);
					// Explosions come at ticks 20, 25, 30 and 35, each restarting the shake. The
					// last is longer (7). HP is applied at tick 40.
					this.gameState.shakeTicks = 5;

					// Marks at most one pending hit per blast. The first entry with first == 1 is
					// consumed and the scan stops.
					for (int hit = 0; hit < 20; ++hit) {
						if (this.gameState.pendingHits[hit].first == 1) {
							this.gameState.pendingHits[hit].first = 0;
							this.gameState.units[this.gameState.pendingHits[hit].second].flagsShort = 5;
							if (this.gameState.pendingHits[hit].second == 0) {
								actors[1].flagsShort = 5;
							}
							break;
						}
					}
				} else if (this.gameState.actionTick == 25) {
					this.allocateEffect(actors[1].major + 34, actors[1].minor + 40, 8, 0);
					this.allocateEffect(actors[1].major + 20, actors[1].minor + 60, 8, 0);
					this.gameState.shakeTicks = 5;
				} else if (this.gameState.actionTick == 30) {
					this.allocateEffect(actors[1].major - 27, actors[1].minor + 30, 8, 0);
					this.allocateEffect(actors[1].major - 12, actors[1].minor, 8, 0);
					this.gameState.shakeTicks = 5;
				} else if (this.gameState.actionTick == 35) {
					this.allocateEffect(actors[1].major - 18, actors[1].minor + 65, 8, 0);
					this.allocateEffect(actors[1].major + 20, actors[1].minor + 40, 8, 0);
					this.gameState.shakeTicks = 7;
				} else if (this.gameState.actionTick == 40) {
					this.applyUnitHpChanges();
				} else if (this.gameState.actionTick > 40 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 15:
				if (this.gameState.actionTick < 5) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].data, 55,
							textArea, textColor);
				}

				if (this.gameState.actionTick > 30 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 17:
				if (this.gameState.actionTick < 3) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].data, 55,
							textArea, textColor);
				} else if (this.gameState.actionTick == 3) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].data, 55,
							textArea, textColor);
					this.allocateEffect(actors[0].major - 24, actors[0].minor - 3, 5, 0);
				} else if (this.gameState.actionTick == 22) {
					// Only the first live unit among slots 0 to 5 gets the second effect.
					for (int unit = 0; unit < 6; ++unit) {
						if (this.gameState.units[unit].rateLimit > 0 && this.gameState.units[unit].appId >= 0) {
							this.allocateEffect(this.gameState.units[unit].major + 25, this.gameState.units[unit].minor - 3, 5, 1);
							break;
						}
					}
				} else if (this.gameState.actionTick > 50 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			case 19:
				if (this.gameState.actionTick < 3) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].data, 55,
							textArea, textColor);
				}

				if (this.gameState.actionTick > 5 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
			default:
				if (this.gameState.actionTick == 1) {
					this.drawTextCentered(canvas,
							this.gameState.battleActions[this.gameState.actionIndex].data, 55,
							textArea, textColor);
				}

				if (this.gameState.actionTick > 30 && this.gameState.actionTick < 1000) {
					this.gameState.actionTick = 1000;
				}
				break;
		}

		// Types 6 and 7 move units through the table directly, so the actors are not written back
		// for them. rateLimit is first refreshed from the table so these writes keep the table's
		// value.
		if (actionType != 6 && actionType != 7) {
			actors[0].rateLimit = this.gameState.units[this.gameState.battleActions[this.gameState.actionIndex].x].rateLimit;
			actors[1].rateLimit = this.gameState.units[this.gameState.battleActions[this.gameState.actionIndex].y].rateLimit;
			this.gameState.units[this.gameState.battleActions[this.gameState.actionIndex].x] = actors[0];
			// The target is not written back for type 4, nor for type 2 with slotId 3, 8, 10 or
			// 14.
			if ((actionType != 2 || this.gameState.battleActions[this.gameState.actionIndex].slotId != 3 && this.gameState.battleActions[this.gameState.actionIndex].slotId != 8 && this.gameState.battleActions[this.gameState.actionIndex].slotId != 10 && this.gameState.battleActions[this.gameState.actionIndex].slotId != 14) && actionType != 4) {
				this.gameState.units[this.gameState.battleActions[this.gameState.actionIndex].y] = actors[1];
			}
		}

		// Overlays are drawn after this frame's position changes so they match.
		this.updateEnemies(canvas);
		this.drawSprites(canvas);
		this.drawColumns(canvas);
		this.drawCountdown(canvas);
		if (++this.gameState.actionTick > 1005) {
			// The last action in the batch has finished.
			if (++this.gameState.actionIndex >= this.gameState.actionCount) {
				// Types 7 and 8 rebuild units through loadRoleList, so pending unit states are not
				// applied after them.
				if (actionType != 7 && actionType != 8) {
					for (int unit = 0; unit < 10; ++unit) {
						if (this.gameState.pendingUnitStates[unit].level != 0) {
							this.gameState.units[unit].appId = this.gameState.pendingUnitStates[unit].kind;
							this.gameState.units[unit].rateLimit = this.gameState.pendingUnitStates[unit].start;
							this.gameState.units[unit].windowSize = this.gameState.pendingUnitStates[unit].end;
						}
					}
				}

				for (int avatar = 0; avatar < 10; ++avatar) {
					this.gameState.avatars[avatar].count = 0;
				}

				// A non-zero lastRow always leads to phase 9. Otherwise baseX == 0 starts a new
				// round in phase 1.
				if (this.gameState.baseX == 0) {
					if (this.gameState.lastRow != 0) {
						this.gameState.phase = 9;
						this.gameState.clickCounter = 0;
					} else {
						this.gameState.phase = 1;
						this.gameState.initBattle();
						this.tickCooldowns();
						this.gameState.phaseStartTime = System.currentTimeMillis();
					}
				} else if (this.gameState.lastRow != 0) {
					this.gameState.phase = 9;
					this.gameState.clickCounter = 0;
				} else {
					// hitCount 2 reports the event before entering phase 2. Other hitCount values
					// leave phase unchanged, but units are still snapped home below.
					if (this.gameState.hitCount == 1) {
						this.gameState.phase = 2;
					} else if (this.gameState.hitCount == 2) {
						this.gameState.reportEvent();
						this.gameState.phaseStartTime = System.currentTimeMillis();
						this.gameState.phase = 2;
					}

					// Every unit with appId >= 0 returns to idle at its home (patch, revision),
					// which undoes leftover knock-backs.
					for (int unit = 0; unit < 10; ++unit) {
						if (this.gameState.units[unit].appId >= 0) {
							this.gameState.units[unit].flagsShort = 1;
							this.gameState.units[unit].major = this.gameState.units[unit].patch;
							this.gameState.units[unit].minor = this.gameState.units[unit].revision;
						}
					}
				}
			} else {
				// More actions remain, so battle state is prepared for the next one.
				this.gameState.initBattle();
			}

			this.gameState.actionTick = 0;
		} else {
			// Cleared on every frame on which the current action has not yet finished.
			this.gameState.battleFlag = 0;
		}
	}
}
