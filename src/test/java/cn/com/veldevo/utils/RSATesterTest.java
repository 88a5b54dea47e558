/*
 * Captures everything RSATester.main prints to System.out and System.err in one UTF-8 buffer, then
 * checks for each step's label and for the decrypted JSON.
 */
package cn.com.veldevo.utils;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** RSATester's main makes a key pair, encrypts, decrypts, signs and verifies, printing each step. */
public class RSATesterTest {

	@Test
	public void mainPrintsEachStep() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out, err = System.err;
		PrintStream both = new PrintStream(printed, true, "UTF-8");
		System.setOut(both);
		System.setErr(both);
		try {
			RSATester.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String text = printed.toString("UTF-8");
		// The expected strings copy main's mixed line breaks exactly, so changing any of those
		// breaks fails the test.
		assertTrue(text, text.contains("init公钥: \n\rMIGfMA0G"));
		assertTrue(text, text.contains("加密后：\r\n"));
		assertTrue(text, text.contains("解密后: \r\n{\"data\":\"baidutest\",\"stats\":\"2\"}"));
		assertTrue(text, text.contains("签名:\r"));
		assertTrue(text, text.contains("验证结果:\rtrue"));
	}
}
