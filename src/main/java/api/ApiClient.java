package api;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import net.sydalor.ErrorHandler;
import net.sydalor.Response;
import net.sydalor.ResponseParser;
import network.request.RequestInterceptor;

/**
 * Sends requests to the Branovan server through Spring's RestTemplate. The method is 1 GET, 2 POST,
 * 3 PUT or 4 DELETE; the url's {placeholders} are filled from vars by position. Every failure
 * comes out as a Result.
 */
public final class ApiClient {

    public final RestTemplate restTemplate;

    public ApiClient() {
        restTemplate = new RestTemplate();
        restTemplate.setErrorHandler(new ErrorHandler());
    }

    /**
     * A null parser ignores the response and returns null.
     */
    @SuppressWarnings("unchecked")
    public <T> Response<T> request(String url, int method, RequestInterceptor<?> interceptor,
                                   ResponseParser<T> parser, Object... vars) {
        try {
            return (Response<T>) restTemplate.execute(url, httpMethod(method), interceptor, parser, vars);
        } catch (RestClientException e) {
            throw new Result(e);
        }
    }

    public static HttpMethod httpMethod(int method) {
        switch (method) {
            case 1:
                return HttpMethod.GET;
            case 2:
                return HttpMethod.POST;
            case 3:
                return HttpMethod.PUT;
            case 4:
                return HttpMethod.DELETE;
            default:
                throw new IllegalArgumentException("Unknown request method: " + method);
        }
    }
}
