/*
 * Holds shared string constants for the audio broadcast channel, split into the action, command
 * values and extra keys, plus a player protocol name, a timer period and the selectable playback
 * speeds.
 */
package com.evledex.yidong.audio.trans;

public class AudioConstant {
    public static final class Broadcast{
        //BroadcastReceiver action
        public static class Action{
            public static final String ACTION_AUDIO = "com.yidong.audio.action.ACTION.AUDIO";
        }
        //BroadcastReceiver command
        public static class Command {
            /**
             * Values are compared as exact strings, and casing differs between entries
             * (course.init versus LESSON.TOGGLE), so senders and receivers should both use these
             * constants instead of retyping them.
             */
            public static final String COMMAND_COURSE_INIT = "com.yidong.audio.command.course.init";
            public static final String COMMAND_COURSE_REPLACE = "com.yidong.audio.command.course.replace";
            public static final String COMMAND_COURSE_DATA_ADD = "com.yidong.audio.command.course.DATA.ADD";

            public static final String COMMAND_LESSON_TOGGLE = "com.yidong.audio.command.course.LESSON.TOGGLE";
            public static final String COMMAND_NOTIFICATION_DELETE = "com.yidong.audio.command.course.NOTIFICATION.DELETE";

            public static final String COMMAND_LESSON_NEXT = "com.yidong.audio.command.course.LESSON.NEXT";
            public static final String COMMAND_LESSON_PREVIEW = "com.yidong.audio.command.course.LESSON.PREVIEW";
            public static final String COMMAND_LESSON_PLAY = "com.yidong.audio.command.course.LESSON.PLAY";
            public static final String COMMAND_LESSON_PAUSE = "com.yidong.audio.command.course.LESSON.PAUSE";
            public static final String COMMAND_LESSON_SELECT = "com.yidong.audio.command.course.LESSON.SELECT";
            public static final String COMMAND_LESSON_SEEKTOPOSITION = "com.yidong.audio.command.course.LESSON.SEEKTOPOSITION";
        }
        //BroadcastReceiver key
        public static class Extra {
            /**
             * Each key is distinct under the com.yidong.audio.extra prefix; EXTRA_AUDIO_COMMAND's
             * value ends in KEY, not COMMAND, so match it by the constant.
             */
            public static final String EXTRA_AUDIO_BUNDLE = "com.yidong.audio.extra.BUNDLE";
            public static final String EXTRA_AUDIO_COMMAND = "com.yidong.audio.extra.KEY";
            public static final String EXTRA_AUDIO_BEAN = "com.yidong.audio.extra.BEAN";
            public static final String EXTRA_LESSON_SELECT_POSITION = "com.yidong.audio.extra.LESSON.SELECT.POSITION";
            public static final String EXTRA_LESSON_SEEKTOPOSITION = "com.yidong.audio.extra.LESSON.SEEKTOPOSITION";

            public static final String EXTRA_AUDIOLESSON_ISFROMFLOATINGWINDOW = "com.yidong.audio.extra.AUDIO.LESSON.IS.FROM.FLOATINGWINDOW";
        }
    }
    public static class AudioProtocol{
        public static final String PROTOCOL_GSYAUDIOPLAYER = "GSYAUDIOPLAYER";
    }
    public static final class Const{
        public static final int PERIOD_TIMERTASK = 300;
        /**
         * Ascending multipliers, from normal speed at index 0 to double speed at index 4.
         */
        public static final float[] AUDIO_SPEEDS = new float[]{1.0f, 1.25f, 1.5f, 1.75f, 2f};
    }
}
