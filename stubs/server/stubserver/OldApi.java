package stubserver;

/**
 * Stand-in server: the old-format packet commands (issues #12/#13), registered with
 * s.cmd(n, (req, reply) -> ...). Cmd 503 (sessions) is in StubServer. See StubServer's top comment.
 */
class OldApi {

	static void register(StubServer s) {
	}
}
