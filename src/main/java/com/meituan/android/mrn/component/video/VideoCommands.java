/*
 * Maps JS command names to integer ids and routes each id to a method of a caller-supplied target,
 * keeping the video view type generic. commandCodes supplies the name-to-id table. dispatchCommand
 * switches on the id and, for seek and volume, unpacks the first argument into a SeekArg or
 * VolumeArg before calling the target.
 */
package com.meituan.android.mrn.component.video;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

public final class VideoCommands {

    public static class SeekArg {
        public final int position;

        /**
         * The constructor is package-private, so outside code receives SeekArg instances but
         * cannot build them.
         */
        SeekArg(int position) {
            this.position = position;
        }
    }

    public static class VolumeArg {
        public final double volume;

        VolumeArg(double volume) {
            this.volume = volume;
        }
    }
  
    /**
     * Implemented by the owner of the video views, and each method receives the view the command
     * was aimed at.
     */
    public interface CommandTarget<T> {

        void prepare(T videoView);

        void start(T videoView);

        void pause(T videoView);

        void release(T videoView);

        void reset(T videoView);

        void seekTo(T videoView, SeekArg arg);

        void setVolume(T videoView, VolumeArg arg);
    }

    // Command names exposed to JS, mapped to the ids handled by dispatchCommand.
    public static Map<String, Integer> commandCodes() {
        Map<String, Integer> map = MapBuilder.newHashMap();
        map.put("videoPrepare", 0);
        map.put("videoStart", 1);
        map.put("videoPause", 2);
        map.put("videoRelease", 3);
        map.put("videoReset", 4);
        map.put("seekTo", 5);
        map.put("setVolume", 6);
        return map;
    }

    public static <T> void dispatchCommand(
            CommandTarget<T> target,
            T videoView,
            int commandId,
            ReadableArray args) {
        // A null target or view turns every command, even an unknown id, into a silent no-op
        // instead of an exception.
        if (target == null || videoView == null) {
            return;
        }
        switch (commandId) {
            case 0:
                target.prepare(videoView);
                break;
            case 1:
                target.start(videoView);
                break;
            case 2:
                target.pause(videoView);
                break;
            case 3:
                target.release(videoView);
                break;
            case 4:
                target.reset(videoView);
                break;
            case 5:
                // A seek with no args or a null first element is silently dropped. For example,
                // args [3000] calls seekTo with position 3000.
                if (args != null && !args.isNull(0)) {
                    int position = args.getInt(0);
                    target.seekTo(videoView, new SeekArg(position));
                }
                break;
            case 6:
                if (args != null && !args.isNull(0)) {
                    // getDouble keeps fractional volumes, so for example 0.5 arrives unchanged.
                    double volume = args.getDouble(0);
                    target.setVolume(videoView, new VolumeArg(volume));
                }
                break;
            default:
                // Any id outside 0 to 6, such as 7, throws with the target's simple class name in
                // the message.
                throw new IllegalArgumentException(
                        String.format("Unsupported command %d received by %s.",
                                commandId,
                                target.getClass().getSimpleName()));
        }
    }
}
