/*
 * Keys under which the pages, the initializer and the snap linker store and look up values. A page
 * and a listener see each other's changes only when they use the same key.
 */
package com.soltano.udt.preference;

/**
 * Constant definitions for plug-in preferences
 */
public class PreferenceConstants {

	public static final String P_LOOK_AND_FEEL = "lookAndFeelPreference";
	public static final String P_AUTOSAVE_INTERVAL = "autoSaveIntervalPreference";
	public static final String P_GRID_WIDTH = "gridWidthPreference";
	public static final String P_GRID_HEIGHT = "gridHeightPreference";
	public static final String P_TASK_FEEDBACK = "taskModelFeedbackPreference";
	public static final String P_BEHAVIOR_FEEDBACK = "BehaviorFeedbackPreference";

}
