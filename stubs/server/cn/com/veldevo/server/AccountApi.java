/*
 * Stand-in backend, one area of it: accounts: login, SMS codes, register, password, user info, binding, feedback (jobs S1, A1-A14).
 */
package cn.com.veldevo.server;

public class AccountApi {

	private final StubServer mServer;

	public AccountApi(StubServer server) {
		mServer = server;
	}
}
