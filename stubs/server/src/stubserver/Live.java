// Stand-in server: live sessions.
package stubserver;

class Live {
    static void register(SchoolServer s) {
    }
}
