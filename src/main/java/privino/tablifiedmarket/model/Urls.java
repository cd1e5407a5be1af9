/*
 * Collects the store backend's request addresses as public static strings, most built by joining
 * DOMAIN with a query path on the same script, plus two pools of browser user-agent strings.
 * Constants ending in "=" are prefixes that a caller completes by appending a value, while the
 * arrays hold complete listing queries grouped by section. Every field is a non-final static, and
 * the joined strings are built once when the class initializes, so assigning a new DOMAIN later
 * leaves all of them pointing at the old host.
 */
package privino.tablifiedmarket.model;

public class Urls {
    /**
     * Declared first because static fields initialize in textual order; if it moved below the
     * strings that use it, they would be built from null and start with "null/gplayapps.php".
     */
    public static String DOMAIN = "http://api.storefront.example";
    /**
     * Prefix completed with an app id, for example "com.x" gives DOMAIN +
     * "/gplayapps.php?appid=com.x"; the slug and q prefixes below work the same way with their own
     * parameter.
     */
    public static String ApplicationDescriptionURL = DOMAIN+"/gplayapps.php?appid=";
    public static String ApplicationDescriptionURLBySlug = DOMAIN+"/gplayapps.php?slug=";
    public static String SearchURL = DOMAIN+"/gplayapps.php?q=";

    /**
     * Pool of 13 browser user-agent strings; nothing but position distinguishes them, and the
     * array is public and replaceable like the other fields.
     */
    public static String [] mUAStrings = new String [] {
            "Mozilla/5.0 (Windows NT 5.1; WOW66) AppleWebKit/525.1 (KHTML, like Gecko) Chrome/14.0.835.202 Safari/535.2",
            "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; en-US) AppleWebKit/535.9 (KHTML, like Gecko) Chrome/5.0.307.11 Safari/532.7",
            "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/531.21.7 (KHTML, like Gecko) Version/4.1.4 Safari/531.21.17",
            "Mozilla/5.0 (Macintosh; U; PPC Mac OS X 10_6_3; en-us) AppleWebKit/535.15 (KHTML, like Gecko) Version/3.1 Safari/525.13",
            "Mozilla/5.0 (Windows; U; Windows NT 6.1; bg) AppleWebKit/524.13.1 (KHTML, like Gecko) Version/3.0.2 Safari/522.16.1",
            "Opera/9.80 (X13; Linux x86_64; U; Linux Mint; en) Presto/2.2.15 Version/10.15",
            "Opera/9.80 (Windows NT 5.5; U; en) Presto/2.2.15 Version/10.15",
            "Safari/9.21 (Macintosh; Intel Mac OS X; U; en)",
            "Mozilla/5.0 (Windows NT 5.8) AppleWebKit/534.24 (KHTML, like Gecko) Chrome/10.0.696.71 Safari/534.44",
            "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/534.24 (KHTML, like Gecko) Chrome/11.0.694.60 Safari/534.24",
            "Mozilla/5.0 (X11; U; Linux armv51; en-US; rv:1.9.1b2pre) Gecko/20131015 Fennec/1.0b21",
            "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.1b2pre) Gecko/2010073000 Shredder/3.0a2pre ThunderBrowse/3.4.1.9",
            "Mozilla/5.0 (Windows NT 6.1; rv:8.0.1) Gecko/20100101 Mozilla/8.0.3" };

    /**
     * Second, separate pool of 10 user-agent strings with the same form as the one above.
     */
    public static String [] mUANexusStrings = new String [] {
            "Mozilla/5.0 (Windows NT 7.1; WOW60) AppleWebKit/536.1 (KHTML, like Gecko) Chrome/14.0.835.202 Safari/535.2",
            "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_7_0; en-US) AppleWebKit/532.9 (KHTML, like Gecko) Chrome/5.0.307.07 Safari/532.2",
            "Mozilla/5.0 (Windows; U; Windows NT 5.4; en-UK) AppleWebKit/531.21.9 (KHTML, like Gecko) Version/4.0.4 Safari/531.21.15",
            "Mozilla/5.0 (Macintosh; U; PC Mac OS X 10_6_6; en-us) AppleWebKit/524.17 (KHTML, like Gecko) Version/6.1 Safari/525.19",
            "Mozilla/5.0 (Mac; U; Windows NT 5.1; bl) AppleWebKit/592.14.1 (KHTML, like Gecko) Version/3.0.9 Chrome/522.14.1",
            "Mozilla/5.0 (Windows NT 8.1) AppleWebKit/537.30 (KHTML, like Gecko) Chrome/11.0.696.72 Safari/574.30",
            "Mozilla/5.0 (Windows NT 7.4) AppleWebKit/532.22 (KHTML, like Gecko) Chrome/10.0.996.54 Safari/634.78",
            "Mozilla/5.0 (X11; U; Mac arm81; en-US; rv:1.9.1b2beta) Gecko/24681015 Fennec/1.0",
            "Mozilla/5.0 (X11; U; Linux i786; en-US; rv:1.9.1b2alpha) Gecko/2008073604 Shredder/3.0a3pre Thunder9Browser/4.2.1.10",
            "Mozilla/5.0 (Windows NT 6.1; rv:4.0.1) Gecko/20133101 Firefox/8.0.7"};

    /**
     * Written with the full host instead of DOMAIN, so it does not follow any change to DOMAIN.
     */
    public static String MAY_LIKE = "http://api.storefront.example/gplayapps.php?tag=sponsored";

    /**
     * Points to a different host from every other constant here and ends in "q=", so it is also a
     * prefix that needs the search text appended.
     */
    public static String SUBMITT_SEARCH = "http://search-listings.example/get_search_listings/q=";

    /**
     * Twelve spotlight queries: the featured category, the 100 most recent entries, then ten tag
     * lists. Position is the only key, so inserting or reordering entries changes which query sits
     * at each index.
     */
    public static String[] tabletSpotlightURL = {
            DOMAIN+"/gplayapps.php?category=featured",
            DOMAIN+"/gplayapps.php?recent=100",
            DOMAIN+"/gplayapps.php?tag=editorschoice",
            DOMAIN+"/gplayapps.php?tag=topgames",
            DOMAIN+"/gplayapps.php?tag=bestreading",
            DOMAIN+"/gplayapps.php?tag=bestproductivity",
            DOMAIN+"/gplayapps.php?tag=bestmultimedia",
            DOMAIN+"/gplayapps.php?tag=bestkids",
            DOMAIN+"/gplayapps.php?tag=bestsocial",
            DOMAIN+"/gplayapps.php?tag=bestlifestyle",
            DOMAIN+"/gplayapps.php?tag=beststudent",
            DOMAIN+"/gplayapps.php?tag=besttools"
    };

    /**
     * Twenty-eight app sections, mostly category queries but with three tag queries mixed in
     * (floating, kidsapps, root), in alphabetical order by section.
     */
    public static String[] appsURL = {
            DOMAIN+"/gplayapps.php?category=books",
            DOMAIN+"/gplayapps.php?category=comics",
            DOMAIN+"/gplayapps.php?category=communication",
            DOMAIN+"/gplayapps.php?category=education",
            DOMAIN+"/gplayapps.php?category=entertainment",
            DOMAIN+"/gplayapps.php?category=finance",
            DOMAIN+"/gplayapps.php?tag=floating",
            DOMAIN+"/gplayapps.php?category=health",
            DOMAIN+"/gplayapps.php?tag=kidsapps",
            DOMAIN+"/gplayapps.php?category=libraries",
            DOMAIN+"/gplayapps.php?category=lifestyle",
            DOMAIN+"/gplayapps.php?category=wallpaper",
            DOMAIN+"/gplayapps.php?category=media",
            DOMAIN+"/gplayapps.php?category=medical",
            DOMAIN+"/gplayapps.php?category=music",
            DOMAIN+"/gplayapps.php?category=magazine",
            DOMAIN+"/gplayapps.php?category=personalization",
            DOMAIN+"/gplayapps.php?category=photography",
            DOMAIN+"/gplayapps.php?category=productivity",
            DOMAIN+"/gplayapps.php?category=shopping",
            DOMAIN+"/gplayapps.php?tag=root",
            DOMAIN+"/gplayapps.php?category=social",
            DOMAIN+"/gplayapps.php?category=sports",
            DOMAIN+"/gplayapps.php?category=tools",
            DOMAIN+"/gplayapps.php?category=transportation",
            DOMAIN+"/gplayapps.php?category=travel",
            DOMAIN+"/gplayapps.php?category=weather",
            DOMAIN+"/gplayapps.php?category=widgets"
    };

    /**
     * Eighteen game categories; the music entry builds exactly the same URL as the music entry in
     * appsURL, while sports uses its own "sports_games" value.
     */
    public static String[] gamesURL = {
            DOMAIN+"/gplayapps.php?category=action",
            DOMAIN+"/gplayapps.php?category=adventure",
            DOMAIN+"/gplayapps.php?category=arcade",
            DOMAIN+"/gplayapps.php?category=board",
            DOMAIN+"/gplayapps.php?category=card",
            DOMAIN+"/gplayapps.php?category=casino",
            DOMAIN+"/gplayapps.php?category=casual",
            DOMAIN+"/gplayapps.php?category=educational",
            DOMAIN+"/gplayapps.php?category=family",
            DOMAIN+"/gplayapps.php?category=music",
            DOMAIN+"/gplayapps.php?category=puzzle",
            DOMAIN+"/gplayapps.php?category=racing",
            DOMAIN+"/gplayapps.php?category=role_playing",
            DOMAIN+"/gplayapps.php?category=simulation",
            DOMAIN+"/gplayapps.php?category=sports_games",
            DOMAIN+"/gplayapps.php?category=strategy",
            DOMAIN+"/gplayapps.php?category=trivia",
            DOMAIN+"/gplayapps.php?category=word"
    };

    /**
     * Eight queries in four pairs (free apps, free games, paid apps, paid games), each pair
     * keeping the same order: the even index adds rating=4 and the odd index drops it. For
     * example, index 2 asks for free games rated 4 with no in-app purchases and index 3 for the
     * same without the rating filter. Every entry requires downloads=50000.
     */
    public static String[] trendingURL = {
            // Free apps
            DOMAIN+"/gplayapps.php?type=app&price=free&rating=4&downloads=50000",
            DOMAIN+"/gplayapps.php?type=app&price=free&downloads=50000",

            // Free games
            DOMAIN+"/gplayapps.php?type=games&price=free&rating=4&inapp=no&downloads=50000",
            DOMAIN+"/gplayapps.php?type=games&price=free&inapp=no&downloads=50000",

            // Paid Apps
            DOMAIN+"/gplayapps.php?type=app&price=paid&rating=4&downloads=50000",
            DOMAIN+"/gplayapps.php?type=app&price=paid&downloads=50000",

            // Paid Games
            DOMAIN+"/gplayapps.php?type=games&price=paid&rating=4&downloads=50000",
            DOMAIN+"/gplayapps.php?type=games&price=paid&downloads=50000"
    };
}
