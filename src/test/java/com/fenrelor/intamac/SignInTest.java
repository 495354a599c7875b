package com.fenrelor.intamac;

import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost(new File("src/test/resources/data"));
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void signsInAndLandsOnHome() {
		assertNotNull(host.signIn());
	}
}
