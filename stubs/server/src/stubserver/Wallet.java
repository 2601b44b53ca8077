// Stand-in server: wallet, coupons, activation codes and my courses.
package stubserver;

class Wallet {
    static void register(SchoolServer s) {
    }
}
