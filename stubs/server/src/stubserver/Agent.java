// Stand-in server: agents and their students.
package stubserver;

class Agent {
    static void register(SchoolServer s) {
    }
}
