package stubserver;

/**
 * Stand-in server: the new-format endpoints of the e-commerce jobs (issue #11). See StubServer's top comment.
 */
class ECommerceApi {

	static void register(StubServer s) {
	}
}
