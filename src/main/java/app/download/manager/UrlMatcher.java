/*
 * Decides whether a download URL matches a rule string, or whether a URL has a recognizable shape
 * at all, by slicing strings at decoded marker positions and comparing the slices. Each strategy
 * is an overload pair. The (context, url, rule) form compares the same slice of url and rule. The
 * (url) form only checks that url contains the markers that slice needs. matchesAnyRule and
 * isRecognized OR the strategies in one fixed order and stop at the first hit. Every strategy
 * catches its own exceptions, such as an index out of range, and then reports no match.
 */
package app.download.manager;

import android.content.Context;
import android.text.TextUtils;

import text.codec.core.StringDecoder;

/**
 * Holds no state besides the shared instance, so all callers can use the same object.
 */
public class UrlMatcher {
    private static UrlMatcher instance;

    private UrlMatcher() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static UrlMatcher getInstance() {
        if (instance == null) {
            instance = new UrlMatcher();
        }
        return instance;
    }

    /**
     * Two-stage match. First it compares, in both strings, the span from a marker's indexOf
     * position up to, but not including, a marker's lastIndexOf position. If those spans differ,
     * it compares the slices from a marker's first position to the end.
     */
    private boolean matchesBracketed(Context context, String url, String rule) {
        boolean result = false;
        try  {
            // All four contains checks must pass before slicing, so a rule lacking these markers
            // never matches in this stage.
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                // substring throws when the lastIndexOf position comes before the indexOf
                // position; the catch then returns false without trying the second stage.
                String urlPart = url.substring(url.indexOf(StringDecoder.decode("")), url.lastIndexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(rule.indexOf(StringDecoder.decode("")), rule.lastIndexOf(StringDecoder.decode("")));
                if (urlPart.equals(rulePart)) {
                    result = true;
                }
            }

            // This stage runs only when the first stage found no match; its slices run to the end
            // of the string, so any trailing text must also be equal.
            if (!result && url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                String urlPart = url.substring(url.indexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(rule.indexOf(StringDecoder.decode("")));
                if (urlPart.equals(rulePart)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Shape check paired with the three-argument matchesBracketed: true when url holds the markers
     * that either stage would slice on. No rule is needed.
     */
    private boolean matchesBracketed(String url) {
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")))
                return true;

            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Compares the tails that start at the last occurrence of a marker, marker included, so a url
     * and a rule with identical text from that point on match whatever precedes it.
     */
    private boolean matchesTail(Context context, String url, String rule) {
        boolean result = false;
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                String urlPart = url.substring(url.lastIndexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(rule.lastIndexOf(StringDecoder.decode("")));

                if (urlPart.equals(rulePart)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * True when url contains both markers that the tail comparison depends on.
     */
    private boolean matchesTail(String url) {
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode(""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Single-stage span match: equal slices between the indexOf and lastIndexOf marker positions
     * give true. Unlike matchesBracketed, there is no to-the-end fallback.
     */
    private boolean matchesBracketedDigest(Context context, String url, String rule) {
        boolean result = false;
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                String urlPart = url.substring(url.indexOf(StringDecoder.decode("")), url.lastIndexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(rule.indexOf(StringDecoder.decode("")), rule.lastIndexOf(StringDecoder.decode("")));
                if (urlPart.equals(rulePart)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Rule-free check that url carries the two markers the span comparison needs.
     */
    private boolean matchesBracketedDigest(String url) {
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode(""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same single-span comparison shape as matchesBracketedDigest.
     */
    private boolean matchesBracketedPath(Context context, String url, String rule) {
        boolean result = false;
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                String urlPart = url.substring(url.indexOf(StringDecoder.decode("")), url.lastIndexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(rule.indexOf(StringDecoder.decode("")), rule.lastIndexOf(StringDecoder.decode("")));
                if (urlPart.equals(rulePart)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * True when url has the markers the span comparison above would slice on.
     */
    private boolean matchesBracketedPath(String url) {
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode(""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same single-span comparison shape as matchesBracketedDigest, with no fallback stage.
     */
    private boolean matchesBracketedQuery(Context context, String url, String rule) {
        boolean result = false;
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                String urlPart = url.substring(url.indexOf(StringDecoder.decode("")), url.lastIndexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(rule.indexOf(StringDecoder.decode("")), rule.lastIndexOf(StringDecoder.decode("")));
                if (urlPart.equals(rulePart)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Presence-only check for the markers of the span comparison above.
     */
    private boolean matchesBracketedQuery(String url) {
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode(""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Matches on endings after dropping the first eight characters of the shorter string: what
     * remains must be a suffix of the longer one. For example, a 20-character url and a
     * 30-character rule match when the url's last 12 characters equal the rule's last 12.
     */
    private boolean matchesPrefixOffset(Context context, String url, String rule) {
        boolean result = false;
        try  {
            if (url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                // Strings of equal length take the else branch, which then requires them to agree
                // from index 8 onward.
                if (url.length() < rule.length()) {
                    // A string shorter than eight characters makes substring throw; the catch
                    // leaves the result false.
                    if (rule.endsWith(url.substring(8))) {
                        result = true;
                    }
                } else {
                    if (url.endsWith(rule.substring(8))) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Needs only one marker in url, unlike the paired checks of the other strategies.
     */
    private boolean matchesPrefixOffset(String url) {
        try  {
            if (url.contains(StringDecoder.decode(""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same single-span comparison shape as matchesBracketedDigest.
     */
    private boolean matchesBracketedHost(Context context, String url, String rule) {
        boolean result = false;
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                String urlPart = url.substring(url.indexOf(StringDecoder.decode("")), url.lastIndexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(rule.indexOf(StringDecoder.decode("")), rule.lastIndexOf(StringDecoder.decode("")));
                if (urlPart.equals(rulePart)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * True when url holds the markers that the span comparison above needs.
     */
    private boolean matchesBracketedHost(String url) {
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode(""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Matches on equal tails from the last occurrence of a marker. Failing that, it matches on
     * equal, non-empty heads that end before the last occurrence of a marker.
     */
    private boolean matchesTailWithBase(Context context, String url, String rule) {
        boolean result = false;
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                String urlPart = url.substring(url.lastIndexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(rule.lastIndexOf(StringDecoder.decode("")));

                if (urlPart.equals(rulePart)) {
                    result = true;
                } else {
                    result = false;
                }
            }

            if (!result && url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                // The head excludes the marker itself; if the marker sits at index 0, the head is
                // empty and is refused by the check below.
                String urlPart = url.substring(0, url.lastIndexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(0, rule.lastIndexOf(StringDecoder.decode("")));

                // Only urlPart is tested for emptiness; once it is non-empty, equals also rules
                // out an empty rulePart.
                if (!TextUtils.isEmpty(urlPart) && urlPart.equals(rulePart)) {
                    result = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * True when url has the markers that either stage of matchesTailWithBase needs.
     */
    private boolean matchesTailWithBase(String url) {
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode(""))) {
                return true;
            }

            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode(""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same two-stage shape as matchesBracketed: a bounded span first, then a slice that runs to
     * the end of the string.
     */
    private boolean matchesBracketedPrefix(Context context, String url, String rule) {
        boolean result = false;
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                String urlPart = url.substring(url.indexOf(StringDecoder.decode("")), url.lastIndexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(rule.indexOf(StringDecoder.decode("")), rule.lastIndexOf(StringDecoder.decode("")));
                if (urlPart.equals(rulePart)) {
                    result = true;
                }
            }

            if (!result && url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                String urlPart = url.substring(url.indexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(rule.indexOf(StringDecoder.decode("")));
                if (urlPart.equals(rulePart)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Presence check covering the markers of both stages above.
     */
    private boolean matchesBracketedPrefix(String url) {
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")))
                return true;

            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Tries two span comparisons and requires both slices to be non-empty in each, so a span whose
     * start and end positions coincide never matches.
     */
    private boolean matchesBracketedSegment(Context context, String url, String rule) {
        boolean result = false;
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                String urlPart = url.substring(url.indexOf(StringDecoder.decode("")), url.lastIndexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(rule.indexOf(StringDecoder.decode("")), rule.lastIndexOf(StringDecoder.decode("")));
                if (!TextUtils.isEmpty(urlPart) && !TextUtils.isEmpty(rulePart) && urlPart.equals(rulePart)) {
                    // Returns at once when the first span matches; the second span is tried only
                    // when the first is absent, empty or unequal.
                    return true;
                }
            }

            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                String urlPart = url.substring(url.indexOf(StringDecoder.decode("")), url.lastIndexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(rule.indexOf(StringDecoder.decode("")), rule.lastIndexOf(StringDecoder.decode("")));
                if (!TextUtils.isEmpty(urlPart) && !TextUtils.isEmpty(rulePart) && urlPart.equals(rulePart)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * True when url has the markers of either span comparison.
     */
    private boolean matchesBracketedSegment(String url) {
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")))
                return true;

            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same single-span comparison shape as matchesBracketedDigest.
     */
    private boolean matchesBracketedSuffix(Context context, String url, String rule) {
        boolean result = false;
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode("")) && rule.contains(StringDecoder.decode(""))) {
                String urlPart = url.substring(url.indexOf(StringDecoder.decode("")), url.lastIndexOf(StringDecoder.decode("")));
                String rulePart = rule.substring(rule.indexOf(StringDecoder.decode("")), rule.lastIndexOf(StringDecoder.decode("")));
                if (urlPart.equals(rulePart)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Presence check for the markers of the span comparison above.
     */
    private boolean matchesBracketedSuffix(String url) {
        try  {
            if (url.contains(StringDecoder.decode("")) && url.contains(StringDecoder.decode(""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns false for a null or empty url or rule before any strategy runs. Because || stops at
     * the first true and each strategy catches its own exceptions, reordering the chain changes
     * only how many checks run, not the answer.
     */
    public boolean matchesAnyRule(Context context, String url, String rule) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(rule)) {
            return false;
        }

        boolean result = matchesBracketedDigest(context, url, rule)
                || matchesBracketedSuffix(context, url, rule)
                || matchesBracketedPrefix(context, url, rule)
                || matchesBracketedPath(context, url, rule)
                || matchesBracketed(context, url, rule)

                || matchesTailWithBase(context, url, rule)
                || matchesBracketedQuery(context, url, rule)
                || matchesTail(context, url, rule)


                || matchesBracketedSegment(context, url, rule)
                || matchesBracketedHost(context, url, rule)
                || matchesPrefixOffset(context, url, rule);

        return result;
    }

    /**
     * Rule-free counterpart of matchesAnyRule: reports whether url has any of the marker shapes
     * that the rule comparisons rely on, tried in the same order.
     */
    public boolean isRecognized(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        boolean result = matchesBracketedDigest(url)
                || matchesBracketedSuffix(url)
                || matchesBracketedPrefix(url)
                || matchesBracketedPath(url)
                || matchesBracketed(url)

                || matchesTailWithBase(url)
                || matchesBracketedQuery(url)
                || matchesTail(url)


                || matchesBracketedSegment(url)
                || matchesBracketedHost(url)
                || matchesPrefixOffset(url);

        return result;
    }
}
