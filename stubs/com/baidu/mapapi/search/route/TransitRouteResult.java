// Stand-in for the Baidu map SDK's TransitRouteResult: never produced here.
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
