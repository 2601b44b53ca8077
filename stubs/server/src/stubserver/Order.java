// Stand-in server: product orders, logistics, after-sales and reviews.
package stubserver;

class Order {
    static void register(SchoolServer s) {
    }
}
