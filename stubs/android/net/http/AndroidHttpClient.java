// Stand-in for android.net.http.AndroidHttpClient, which is gone from the platform jar: it hands
// requests on to Apache HttpClient 4.5, honouring the JVM's http.proxyHost/http.proxyPort.
// Plain http only: the platform jar's older org.apache.http.conn.ssl classes come first on the
// class path and break HttpClient 4.5's SSL socket factory.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public final class AndroidHttpClient {

	private final HttpClient delegate;

	private final BasicHttpClientConnectionManager connectionManager;

	private AndroidHttpClient(HttpClient delegate, BasicHttpClientConnectionManager connectionManager) {
		this.delegate = delegate;
		this.connectionManager = connectionManager;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		// Like the platform client, redirects are not followed.
		BasicHttpClientConnectionManager connectionManager = new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.build());
		return new AndroidHttpClient(HttpClientBuilder.create()
				.useSystemProperties().setUserAgent(userAgent)
				.disableRedirectHandling()
				.setConnectionManager(connectionManager)
				.build(), connectionManager);
	}

	/** Closes the client's connection; the client is not used after this. */
	public void close() {
		connectionManager.shutdown();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}
}
