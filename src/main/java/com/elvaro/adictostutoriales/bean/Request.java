package com.elvaro.adictostutoriales.bean;

/**
 * A search request, held by Queries.
 */
public class Request {
}
