/*
 * Turns a thrown TestException into an HTTP response with the status it carries, first logging it
 * with its stack trace when that status is 5xx.
 */
package com.example.demo.controller;

import com.example.demo.exception.TestException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@RestControllerAdvice
public class ExceptionHandlerControllerAdvice extends ResponseEntityExceptionHandler {

	Log log = LogFactory.getLog(ExceptionHandlerControllerAdvice.class);

	@ExceptionHandler(TestException.class)
    public ResponseEntity<Object> handleTestException(Exception ex, WebRequest request) {
		// The cast holds since this handler is registered only for TestException.
		HttpStatus status = ((TestException)ex).testStatus;
        if (status.is5xxServerError()) {
        	log.error("5xx系例外", ex);
        }
        // The fixed handler name becomes the response body; no extra headers are added.
        return super.handleExceptionInternal(ex, "handleTestException", null, status, request);
    }
}
