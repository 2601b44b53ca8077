// Stand-in server: search, news and study documents.
package stubserver;

class Info {
    static void register(SchoolServer s) {
    }
}
