/*
 * Boots the whole application context with a mock servlet layer and sends GET requests through the
 * injected MockMvc, with no real server. The tests check HTTP status and then either single JSON
 * fields, a lenient or strict JSON comparison, or raw body text.
 */
package com.example.demo;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class DemoApplicationTests {

	@Autowired
	MockMvc mvc;

	@Test
	void indexAnswersLocaleAndTimeZone() throws Exception {
		// MockMvc runs the app in this JVM, so the expected values are taken from the test JVM's
		// own default locale and time zone.
		mvc.perform(get("/"))
			.andExpect(status().isOk())
			.andExpect(jsonPath("$['locale.country']").value(Locale.getDefault().getCountry()))
			.andExpect(jsonPath("$['locale.language']").value(Locale.getDefault().getLanguage()))
			.andExpect(jsonPath("$.tz").value(TimeZone.getDefault().getID()));
	}

	@Test
	void statusAnswersOkOrTheGivenCode() throws Exception {
		// json() compares leniently here, so the body may hold other fields besides resut.
		mvc.perform(get("/test/status")).andExpect(status().isOk()).andExpect(content().json("{\"resut\":\"OK\"}"));
		// The 404 body is plain text, so it is matched as a string, not as JSON.
		mvc.perform(get("/test/status?cd=404")).andExpect(status().isNotFound()).andExpect(content().string("handleTestException"));
		// HttpStatus.resolveで解決できないコードは500のまま
		mvc.perform(get("/test/status?cd=999")).andExpect(status().isInternalServerError());
	}

	@Test
	void dbconnSelectsThroughParameterStoreSettings() throws Exception {
		// The strict flag makes the body match exactly these four fields, with none missing and
		// none extra.
		mvc.perform(get("/test/dbconn"))
			.andExpect(status().isOk())
			.andExpect(content().json("{\"driverName\":\"org.mariadb.jdbc.Driver\",\"connectionUrl\":\"jdbc:mariadb://localhost:3306/\","
				+ "\"dbUser\":\"demo\",\"select_result\":\"test-dbconn\"}", true));
	}
}
