/*
 * Class with no members, fields or methods.
 */
package com.ixneren.webgame.jsInterface;

public class BrowserController {
}
