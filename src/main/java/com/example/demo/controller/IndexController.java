/*
 * Exposes GET endpoints for checking a deployment: the index reports the JVM's default locale and
 * time zone, /test/status throws a TestException to produce a chosen HTTP status, and /test/dbconn
 * reads driver, URL and credentials from AWS Systems Manager Parameter Store through one shared
 * static client, then runs a one-row query to prove the database is reachable.
 */
package com.example.demo.controller;

import com.amazonaws.services.simplesystemsmanagement.AWSSimpleSystemsManagement;
import com.amazonaws.services.simplesystemsmanagement.AWSSimpleSystemsManagementClientBuilder;
import com.amazonaws.services.simplesystemsmanagement.model.GetParameterRequest;
import com.amazonaws.services.simplesystemsmanagement.model.GetParameterResult;
import com.example.demo.exception.TestException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class IndexController {

	/**
	 * Built once with the SDK's default region and credential lookup and shared by every call to
	 * getParamStoreValue.
	 */
	private static final AWSSimpleSystemsManagement ssm = AWSSimpleSystemsManagementClientBuilder.defaultClient();

	Log log = LogFactory.getLog(IndexController.class);

	@GetMapping("/")
	public Map<String, String> getIndex() {
		// The root path returns the same map as /index.
		return getIndexPage();
	}

	@GetMapping("index")
	public Map<String, String> getIndexPage() {
		log.info("index");

		Locale locale = Locale.getDefault();
        TimeZone tz = TimeZone.getDefault();

        Map<String, String> ret = new HashMap<String, String>();
        ret.put("locale.country", locale.getCountry());
        ret.put("locale.language", locale.getLanguage());
        ret.put("tz", tz.getID());
        return ret;
	}

	@GetMapping("/test/status")
	public Map<String, String> test(@RequestParam(required = false) String cd) {
		log.info("/test/status statusCode:" + cd);

		// statusCodeが指定されている場合は、そのコードで例外
		if (cd != null && !"200".equals(cd)) {
			TestException ex = new TestException();
			// For example cd=404 resolves to NOT_FOUND; a code HttpStatus does not know, such as
			// 999, yields null and the exception keeps its 500 default. Non-numeric cd makes
			// parseInt throw NumberFormatException instead of a TestException.
			HttpStatus resolved = HttpStatus.resolve(Integer.parseInt(cd));
			if (resolved != null) {
				ex.testStatus = resolved;
			}
			throw ex;
		}

		Map<String, String> ret = new HashMap<String, String>();
		ret.put("resut", "OK");

		return ret;
	}

	@GetMapping("/test/dbconn")
	public Map<String, String> testDBConn() throws Exception {
		log.info("/test/dbconn");

		String driverName = getParamStoreValue("/demo/db/driverName");
		String dbConnUrl = getParamStoreValue("/demo/db/connUrl");
		String dbUser = getParamStoreValue("/demo/db/user");
		String dbPswd = getParamStoreValue("/demo/db/pswd");

		// Selecting a literal from dual returns exactly one row whose only column is the string.
		String testSelect = "select 'test-dbconn' from dual";

        Class.forName(driverName);

		Connection con = DriverManager.getConnection(dbConnUrl, dbUser, dbPswd);
        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery(testSelect);
        // Moves onto that single row so getString(1) can read it.
        rs.next();

    	Map<String, String> ret = new LinkedHashMap<String, String>(); // 表示順序を保持する
    	ret.put("driverName", driverName);
    	ret.put("connectionUrl", dbConnUrl);
    	ret.put("dbUser", dbUser);
    	ret.put("select_result", rs.getString(1)); // column index

    	stmt.close();
        con.close();

		return ret;
	}

	private static String getParamStoreValue(String name) {
		GetParameterRequest request = new GetParameterRequest();

		request.setName(name);
		// Values are returned as stored; encrypted SecureString parameters would not be decrypted.
		request.setWithDecryption(false);

		GetParameterResult result = ssm.getParameter(request);
		return result.getParameter().getValue();
	}
}
