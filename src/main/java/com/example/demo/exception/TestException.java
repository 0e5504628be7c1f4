/*
 * Unchecked exception carrying the HTTP status to answer with, 500 unless reassigned.
 */
package com.example.demo.exception;

import org.springframework.http.HttpStatus;

public class TestException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	public HttpStatus testStatus = HttpStatus.INTERNAL_SERVER_ERROR ;

}
