// Stand-in for Unity's player, which hosts this plug-in in the game and can't be had here.
// It prints each message that the plug-in sends to a Unity object and keeps the last one.
package com.unity3d.player;

public class UnityPlayer {

    public static String[] lastMessage;

    /**
     * This stub only records and prints. Unity calls the named method on the named object.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        lastMessage = new String[] {gameObject, methodName, message};
        System.out.println("UnitySendMessage(" + gameObject + ", " + methodName + ", " + message + ")");
    }
}
