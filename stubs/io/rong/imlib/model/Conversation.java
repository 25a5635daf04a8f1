// Stand-in for RongCloud IMLib 2.x Conversation (conversation type only): the RongCloud SDK is
// served by no registry reachable here.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
