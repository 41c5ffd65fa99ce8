/*
 * Converts mail sorting rules to and from JSON, picks the first enabled rule that matches a mail
 * item, and validates a rule list. Matching normalizes both the condition value and the mail's
 * fields by trimming, collapsing whitespace and optionally lowercasing. Each condition then
 * evaluates to true, false or unknown, and the rule's mode combines them. FIELD_OPTIONS and
 * OPERATOR_OPTIONS supply the keys that validateRules accepts.
 */
package app.mail3;

import jakarta.mail.internet.InternetAddress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import base.CharsetOption;
import collections.CapacityCalculator;
import collections.CollectionUtils;
import collections.EmptyList;
import collections.ListFactory;
import common.Helpers;
import internal.Preconditions;
import results.DebugLog;
import text.StringChecks;
import text.StringPredicates;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仕分けルールの JSON 変換・照合・検証。
 *
 * <p>本文の条件は本文が読み込み済みの時だけ判定し、未読み込みなら「不明」(null) として扱う。
 */
public abstract class MailRules {

    /**
     * Each first argument is a field key as stored in JSON and switched on in findMatchingRule,
     * and each second is the display label.
     */
    public static final List FIELD_OPTIONS = Helpers.listOf(new CharsetOption[]{
            new CharsetOption("from", "差出人アドレス"), new CharsetOption("sender", "差出人名"),
            new CharsetOption("to", "宛先"), new CharsetOption("cc", "CC"),
            new CharsetOption("subject", "件名"), new CharsetOption("body", "本文")});
    /**
     * findMatchingRule treats any operator key other than equals, notEquals, starts and ends as a
     * contains test.
     */
    public static final List OPERATOR_OPTIONS = Helpers.listOf(new CharsetOption[]{
            new CharsetOption("contains", "部分一致"), new CharsetOption("equals", "完全一致"),
            new CharsetOption("starts", "前方一致"), new CharsetOption("ends", "後方一致"),
            new CharsetOption("notContains", "含まない"), new CharsetOption("notEquals", "一致しない")});

    /**
     * A null array yields the shared empty list, and rule order is preserved. Each rule needs id,
     * name, destination and a conditions array, and each condition needs field, operator and
     * value, so a missing key throws JSONException. The optional keys default to enabled true,
     * mode "all" and caseSensitive false.
     */
    public static final List parseRules(JSONArray array) throws JSONException {
        if (array == null) return EmptyList.INSTANCE;
        ArrayList<FilterRule> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject r = array.getJSONObject(i);
            JSONArray conds = r.getJSONArray("conditions");
            String id = r.getString("id");
            String name = r.getString("name");
            boolean enabled = r.optBoolean("enabled", true);
            String mode = r.optString("mode", "all");
            boolean caseSensitive = r.optBoolean("caseSensitive");
            ArrayList<FilterCondition> list = new ArrayList<>();
            for (int j = 0; j < conds.length(); j++) {
                JSONObject c = conds.getJSONObject(j);
                list.add(new FilterCondition(c.getString("field"), c.getString("operator"),
                        c.getString("value")));
            }
            result.add(new FilterRule(id, name, enabled, mode, caseSensitive, list,
                    r.getString("destination")));
        }
        return result;
    }

    /**
     * Writes the same keys that parseRules reads, including the nested conditions, so the output
     * parses back into an equal list of values.
     */
    public static final JSONArray rulesToJson(List<FilterRule> rules) throws JSONException {
        Preconditions.checkNotNullParameter(rules, "rules");
        ArrayList result = new ArrayList(CapacityCalculator.defaultCapacity(rules));
        for (FilterRule rule : rules) {
            JSONObject json = new JSONObject().put("id", rule.id).put("name", rule.name)
                    .put("enabled", rule.enabled).put("mode", rule.mode)
                    .put("caseSensitive", rule.caseSensitive).put("destination", rule.destination);
            Iterable iterable = rule.conditions;
            ArrayList conditions = new ArrayList(CapacityCalculator.defaultCapacity(iterable));
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                FilterCondition filterCondition = (FilterCondition) it.next();
                conditions.add(new JSONObject().put("field", filterCondition.field)
                        .put("operator", filterCondition.operator).put("value", filterCondition.value));
            }
            result.add(json.put("conditions", new JSONArray(conditions)));
        }
        return new JSONArray(result);
    }

    /**
     * Trims the value, replaces every run of whitespace with one space and, unless caseSensitive
     * is set, lowercases with Locale.ROOT. For example, "Hello \t World" becomes "hello world".
     */
    public static final String normalizeText(String value, boolean caseSensitive) {
        String obj = StringChecks.trim(value).toString();
        Pattern compile = Pattern.compile("\\s+");
        Preconditions.checkNotNullExpressionValue(compile, "compile(...)");
        Preconditions.checkNotNullParameter(obj, "input");
        String replaceAll = compile.matcher(obj).replaceAll(" ");
        Preconditions.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        if (caseSensitive) {
            return replaceAll;
        }
        Locale locale = Locale.ROOT;
        Preconditions.checkNotNullExpressionValue(locale, "ROOT");
        String lowerCase = replaceAll.toLowerCase(locale);
        Preconditions.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return lowerCase;
    }

    /**
     * Only enabled rules are checked, in list order. The first rule that evaluates true returns
     * FilterPlan(rule, 2), and the first that evaluates unknown returns FilterPlan(rule, true);
     * false rules are skipped. An unknown rule therefore ends the search even if a later rule
     * would match outright. With no hit, the result is FilterPlan(null, 3).
     */
    public static final FilterPlan findMatchingRule(List<FilterRule> rules, MailItem m) {
        Preconditions.checkNotNullParameter(rules, "rules");
        ArrayList<FilterRule> enabled = new ArrayList<>();
        for (FilterRule rule : rules) {
            if (rule.enabled) {
                enabled.add(rule);
            }
        }
        Iterator<FilterRule> it = enabled.iterator();
        while (it.hasNext()) {
            FilterRule rule = it.next();
            Preconditions.checkNotNullParameter(rule, "rule");
            Iterable iterable = rule.conditions;
            ArrayList list = new ArrayList(CapacityCalculator.defaultCapacity(iterable));
            Iterator it2 = iterable.iterator();
            while (it2.hasNext()) {
                FilterCondition filterCondition = (FilterCondition) it2.next();
                boolean caseSensitive = rule.caseSensitive;
                Preconditions.checkNotNullParameter(filterCondition, "c");
                String operator = filterCondition.operator;
                String field = filterCondition.field;
                // A body condition on a mail whose body is not loaded contributes null (unknown),
                // not false.
                if (field.equals("body") && !m.loaded) {
                    // 本文が未読み込みの間は判定できない
                    list.add(null);
                } else {
                    // Uses the rule's case setting, the same one applied to the candidates below,
                    // so both sides are normalized alike.
                    String target = normalizeText(filterCondition.value, caseSensitive);
                    Iterable iterable2;
                    switch (field) {
                        case "subject":
                            iterable2 = Helpers.listOfOne(m.subject);
                            break;
                        case "sender":
                            iterable2 = Helpers.listOfOne(m.sender);
                            break;
                        case "body":
                            iterable2 = Helpers.listOfOne(m.body);
                            break;
                        case "from":
                            iterable2 = Helpers.listOfOne(m.address);
                            break;
                        // Handles "cc", and every other key reaching here, including "to", reads
                        // m.to.
                        default: {
                            String header = field.equals("cc") ? m.cc : m.to;
                            Object parsed;
                            try {
                                InternetAddress[] parseHeader = InternetAddress.parseHeader(header, false);
                                Preconditions.checkNotNullExpressionValue(parseHeader, "parseHeader(...)");
                                ArrayList addresses = new ArrayList(parseHeader.length);
                                parsed = addresses;
                                for (InternetAddress internetAddress : parseHeader) {
                                    addresses.add(internetAddress.getAddress());
                                }
                            } catch (Throwable th) {
                                parsed = DebugLog.failure(th);
                            }
                            // 解析に失敗したらヘッダ全体を一つの値として照合する
                            List fallback = Helpers.listOfOne(header);
                            // If parsing threw, parsed holds a failure, and the raw header becomes
                            // the single candidate.
                            if (parsed instanceof kotlin.Result.Failure) {
                                parsed = fallback;
                            }
                            iterable2 = (List) parsed;
                            break;
                        }
                    }
                    ArrayList normalized = new ArrayList(CapacityCalculator.defaultCapacity(iterable2));
                    for (Object candidate : iterable2) {
                        normalized.add(normalizeText((String) candidate, caseSensitive));
                    }
                    // A condition is satisfied when any candidate matches. Equals and notEquals
                    // share the equality test, and the negation is applied afterwards.
                    boolean anyMatch = false;
                    Iterator it3 = normalized.iterator();
                    while (it3.hasNext()) {
                        String candidate = (String) it3.next();
                        boolean matched;
                        switch (operator) {
                            case "equals":
                            case "notEquals":
                                matched = Preconditions.areEqual(candidate, target);
                                break;
                            case "starts":
                                matched = StringPredicates.startsWith(candidate, target, false);
                                break;
                            case "ends":
                                matched = StringPredicates.endsWith(candidate, target, false);
                                break;
                            default:
                                matched = StringChecks.contains(candidate, target, false);
                                break;
                        }
                        if (matched) {
                            anyMatch = true;
                            break;
                        }
                    }
                    list.add(ListFactory.setOf(new String[]{"notContains", "notEquals"}).contains(operator)
                            ? Boolean.valueOf(!anyMatch) : Boolean.valueOf(anyMatch));
                }
            }
            // 不明 (null) が残れば結果も不明
            Boolean matched;
            // In "all" mode, any false wins, otherwise any unknown gives unknown, otherwise true:
            // [true, null] gives null and [false, null] gives false. Any other mode is treated as
            // "any", with the same logic mirrored. An empty condition list gives true in "all"
            // mode and false otherwise.
            if (rule.mode.equals("all")) {
                if (list.contains(Boolean.FALSE)) {
                    matched = Boolean.FALSE;
                } else if (list.contains(null)) {
                    matched = null;
                } else {
                    matched = Boolean.TRUE;
                }
            } else {
                if (list.contains(Boolean.TRUE)) {
                    matched = Boolean.TRUE;
                } else if (list.contains(null)) {
                    matched = null;
                } else {
                    matched = Boolean.FALSE;
                }
            }
            if (Preconditions.areEqual(matched, Boolean.TRUE)) {
                return new FilterPlan(rule, 2);
            }
            if (matched == null) {
                return new FilterPlan(rule, true);
            }
        }
        return new FilterPlan(null, 3);
    }

    /**
     * Returns the first error message found, or null when the whole list is valid. The list may
     * hold at most 50 rules with distinct ids. Each rule needs an id, a non-blank name of at most
     * 80 characters, mode "all" or "any", a destination, and one to three conditions. Each
     * condition needs a known field, a known operator and a non-blank value of at most 500
     * characters.
     */
    public static final String validateRules(final String inbox, final List<FilterRule> rules) {
        Preconditions.checkNotNullParameter(rules, "rules");
        Preconditions.checkNotNullParameter(inbox, "inbox");
        if (rules.size() > 50) {
            return "仕分けは50件までです";
        }
        ArrayList ids = new ArrayList(CapacityCalculator.defaultCapacity(rules));
        Iterator it = rules.iterator();
        while (it.hasNext()) {
            ids.add(((FilterRule) it.next()).id);
        }
        // Duplicates shrink the distinct list, so ids [a, b, a] give 2 against 3 and are rejected.
        if (CollectionUtils.distinct(ids).size() != rules.size()) {
            return "ルール識別子が重複しています";
        }
        Iterator<FilterRule> it2 = rules.iterator();
        while (it2.hasNext()) {
            FilterRule rule = it2.next();
            // Ids must be 16 to 64 ASCII letters, digits or hyphens.
            Pattern compile = Pattern.compile("^[a-zA-Z0-9-]{16,64}$");
            Preconditions.checkNotNullExpressionValue(compile, "compile(...)");
            final String id = rule.id;
            final List conditions = rule.conditions;
            String name = rule.name;
            String destination = rule.destination;
            if (!(compile.matcher(id).matches() && !StringChecks.isBlank(name) && name.length() <= 80
                    && ListFactory.setOf(new String[]{"all", "any"}).contains(rule.mode))) {
                return "仕分け名と条件を確認してください";
            }
            // The destination is compared to the inbox with exact, case-sensitive string equality.
            // A blank destination or one containing any ISO control character is rejected with the
            // same message.
            if (StringChecks.isBlank(destination) || destination.equals(inbox)) {
                return "移動先は受信箱以外のフォルダーを選択してください";
            }
            for (int i = 0; i < destination.length(); i++) {
                if (Character.isISOControl(destination.charAt(i))) {
                    return "移動先は受信箱以外のフォルダーを選択してください";
                }
            }
            int size = conditions.size();
            // Rejects zero conditions and four or more, so only 1 to 3 pass.
            if (size < 1 || size >= 4) {
                return "条件は1〜3個、検索文字は1〜500文字で設定してください";
            }
            if (conditions.isEmpty()) {
                continue;
            }
            for (Object obj : conditions) {
                FilterCondition condition = (FilterCondition) obj;
                ArrayList fields = new ArrayList(CapacityCalculator.defaultCapacity(FIELD_OPTIONS));
                for (Object option : FIELD_OPTIONS) {
                    fields.add((String) ((CharsetOption) option).key);
                }
                String field = condition.field;
                String value = condition.value;
                if (fields.contains(field)) {
                    ArrayList operators = new ArrayList(CapacityCalculator.defaultCapacity(OPERATOR_OPTIONS));
                    for (Object option : OPERATOR_OPTIONS) {
                        operators.add((String) ((CharsetOption) option).key);
                    }
                    if (operators.contains(condition.operator) && !StringChecks.isBlank(value)
                            && value.length() <= 500) {
                        continue;
                    }
                }
                return "条件は1〜3個、検索文字は1〜500文字で設定してください";
            }
        }
        return null;
    }
}
