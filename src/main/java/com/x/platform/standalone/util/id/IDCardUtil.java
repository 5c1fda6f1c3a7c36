/*
 * Checks an 18-digit identity number, or a 15-digit one first widened to 18, in three stages.
 * First the 17 leading characters must be digits, then the last character must match a weighted
 * check character, and finally the birth date in characters 7 to 14 must fall strictly between
 * MIN_BIRTH_DATE and now. validate drives the flow through convertToNewCardNumber,
 * calculateVerifyCode and getBirthDate. getBirthDate is also public and parses the same slice with
 * a strict yyyyMMdd parser.
 */
package com.x.platform.standalone.util.id;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IDCardUtil
{
    private static final int OLD_CARD_NUMBER_LENGTH = 15;
    private static final int NEW_CARD_NUMBER_LENGTH = 18;
    private static final char[] VERIFY_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final int[] VERIFY_CODE_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * minimum birth date 1900-01-01
     */
    private static final Date MIN_BIRTH_DATE = new Date(-2209017600000L);
    private static final String BIRTH_DATE_FORMAT = "yyyyMMdd";

    /**
     * check id card format and verify code
     */
    public static boolean validate(String card)
    {
        boolean returnValue = false;

        // A null card skips trimming and conversion; it then fails inside the try block, where the
        // exception is caught and false is returned.
        if (card != null)
        {
            card = card.trim();

            if (OLD_CARD_NUMBER_LENGTH == card.length())
            {
                card = convertToNewCardNumber(card);
            }
        }

        try
        {
            // check length and check number
            boolean formatPass = card != null && NEW_CARD_NUMBER_LENGTH == card.length();

            // The loop reads 17 characters even after formatPass has turned false, so a card
            // shorter than 17 throws StringIndexOutOfBoundsException, which the catch turns into
            // false.
            for (int i = 0; i < NEW_CARD_NUMBER_LENGTH - 1; i++)
            {
                char c = card.charAt(i);

                formatPass = formatPass && c >= '0' && c <= '9';
            }

            // check verify code
            boolean codePass = formatPass && calculateVerifyCode(card) == card.charAt(NEW_CARD_NUMBER_LENGTH - 1);

            // check birth date
            Date birthDate = getBirthDate(card);
            // getBirthDate runs even when earlier checks failed, so an unparseable date slice
            // throws ParseException and the method returns false. Both bounds are strict, so a
            // date equal to MIN_BIRTH_DATE, or one later than the current moment, fails.
            boolean dateBefore = codePass && birthDate != null && birthDate.before(new Date());
            boolean dateAfter = birthDate != null && birthDate.after(MIN_BIRTH_DATE);

            returnValue = codePass && dateBefore && dateAfter;
        }
        catch (Exception e)
        {
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * calculate verify code
     */
    private static char calculateVerifyCode(CharSequence card)
    {
        int sum = 0;
        // Weights the first 17 digits by VERIFY_CODE_WEIGHT and indexes VERIFY_CODE with the sum
        // modulo 11; a sum of 35 gives 35 % 11 = 2, which selects 'X'.
        for (int i = 0; i < NEW_CARD_NUMBER_LENGTH - 1; i++)
        {
            // Subtracting '0' turns a digit character into its value.
            sum += (card.charAt(i) - '0') * VERIFY_CODE_WEIGHT[i];
        }
        // The result is always a digit or an uppercase 'X', so a card ending in lowercase 'x'
        // fails validate.
        return VERIFY_CODE[(sum % 11)];
    }

    /**
     * get birth date
     */
    public static Date getBirthDate(String card) throws ParseException
    {
        SimpleDateFormat parser = createBirthDateParser();
        String birthDatePart = getBirthDayPart(card);
        return parser.parse(birthDatePart);
    }

    /**
     * get birth date parser
     */
    private static SimpleDateFormat createBirthDateParser()
    {
        SimpleDateFormat parser = new SimpleDateFormat(BIRTH_DATE_FORMAT);
        // A strict parser refuses month 13 or day 32 instead of rolling them over.
        parser.setLenient(false);
        return parser;
    }

    /**
     * get birth day part
     */
    private static String getBirthDayPart(String card)
    {
        return card.substring(6, 14);
    }

    /**
     * new card number if old card number
     */
    private static String convertToNewCardNumber(String oldNum)
    {
        // Inserts "19" after the six-digit prefix, so a birth field such as 951008 becomes
        // 19951008, then appends the check character computed over the resulting 17 characters.
        StringBuilder newNum = new StringBuilder(NEW_CARD_NUMBER_LENGTH);
        newNum.append(oldNum.substring(0, 6));
        newNum.append("19");
        newNum.append(oldNum.substring(6));
        newNum.append(calculateVerifyCode(newNum));
        return newNum.toString();
    }

    public static void main(String[] args)
    {
        // 441424199510082234 true
        System.out.println(validate("441424199510082234"));
    }
}
