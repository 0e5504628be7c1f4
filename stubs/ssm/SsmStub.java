// AWS Systems Manager パラメータストアのスタンドイン (ローカル用)。SDKのGetParameterだけに答える
// 使い方: java stubs/ssm/SsmStub.java PORT PARAMETERS_FILE (鍵は -Djavax.net.ssl.keyStore で渡す)
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLContext;

public class SsmStub {

	public static void main(String[] args) throws Exception {
		Properties params = new Properties();
		try (FileReader reader = new FileReader(args[1], StandardCharsets.UTF_8)) {
			params.load(reader);
		}
		Pattern namePattern = Pattern.compile("\"Name\"\\s*:\\s*\"([^\"]*)\"");

		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", exchange -> {
			Matcher m = namePattern.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String name = m.find() ? m.group(1) : "";
			String value = params.getProperty(name);
			int status = value == null ? 400 : 200;
			// The reply always says Type String and omits Version, ARN and LastModifiedDate, while
			// the real service returns the stored type, such as SecureString, along with those
			// fields.
			String json = value == null
				? "{\"__type\":\"ParameterNotFound\",\"message\":\"" + name + " not found\"}"
				: "{\"Parameter\":{\"Name\":\"" + name + "\",\"Type\":\"String\",\"Value\":\""
					+ value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
