/*
 * Holds a snapshot of a fiscal printer's status as plain public fields: a connection flag, a
 * timestamp, and three nested groups of flags for errors, device states and fiscal states. The
 * constructors build the nested groups. Clear, CopyFrom, equals and the error queries then read or
 * write them field by field, so each of those methods assumes errs, states and fiscalstates are
 * non-null. CopyFrom overwrites an existing instance in place, while the copy constructor builds
 * new nested groups through their clone methods. datetime is not compared by equals and is not
 * reset by Clear.
 */
package com.custom.posa.CustomDrv;

import java.util.Date;

public class PrinterStatus
{
    public boolean Connected;
    /**
     * Starts at the epoch in the default constructor. Both copying paths share the source's Date
     * object rather than copying it.
     */
    public Date datetime;
    public Errors errs;
    public States states;
    public FiscalStates fiscalstates;

    /**
     * Resets the connection flag and all three flag groups but leaves datetime as is.
     * FiscalStates.Clear also leaves InternalState unchanged, so a cleared status still carries
     * the last internal state value.
     */
    public final void Clear()
    {
        this.Connected = false;
        this.errs.Clear();
        this.states.Clear();
        this.fiscalstates.Clear();
    }

    //=====================================================================

    public final void CopyFrom(PrinterStatus source)
    {
        // Copies field by field into the existing nested objects instead of replacing them, so any
        // reference other code holds to this.errs, this.states or this.fiscalstates sees the new
        // values. A null source throws NullPointerException here.
        this.Connected = source.Connected;
        // Shares the source's Date reference, so a later change to that Date object shows through
        // both statuses.
        this.datetime = source.datetime;

        this.errs.GenericHwFailure = source.errs.GenericHwFailure;
        this.errs.FiscalMemory = source.errs.FiscalMemory;
        this.errs.FiscalMemoryDisconnected = source.errs.FiscalMemoryDisconnected;
        this.errs.FiscalMemoryFull = source.errs.FiscalMemoryFull;
        this.errs.RestartLimit = source.errs.RestartLimit;
        this.errs.PrinterDisconnected = source.errs.PrinterDisconnected;
        this.errs.RAMError_OR_BatteryLow = source.errs.RAMError_OR_BatteryLow;
        this.errs.RealTimeClock = source.errs.RealTimeClock;
        this.errs.DateModificationLimit = source.errs.DateModificationLimit;
        this.errs.HeaderModificationLimit = source.errs.HeaderModificationLimit;
        this.errs.VatModificationLimit = source.errs.VatModificationLimit;
        this.errs.CoverOpen = source.errs.CoverOpen;
        this.errs.Cutter = source.errs.Cutter;
        this.errs.JournalNotPresent = source.errs.JournalNotPresent;
        this.errs.ReceiptPaperOut = source.errs.ReceiptPaperOut;
        this.errs.DateModificationWarning = source.errs.DateModificationWarning;
        this.errs.JournalNearFull = source.errs.JournalNearFull;
        this.errs.ReceiptPaperNearFull = source.errs.ReceiptPaperNearFull;
        this.errs.FiscalEPROMNearFull = source.errs.FiscalEPROMNearFull;
        this.errs.DateTimeNotInitialized = source.errs.DateTimeNotInitialized;
        this.errs.EjFailure = source.errs.EjFailure;
        this.errs.EjDisconnected = source.errs.EjDisconnected;
        this.errs.ProgrammingFailure = source.errs.ProgrammingFailure;
        this.errs.DisplayFailure = source.errs.DisplayFailure;

        this.states.KeyboardLocked = source.states.KeyboardLocked;
        this.states.DrawerOpened = source.states.DrawerOpened;
        this.states.MainSupplyDisconnected = source.states.MainSupplyDisconnected;
        this.states.MainBatteryLow = source.states.MainBatteryLow;

        this.fiscalstates.InternalState = source.fiscalstates.InternalState;
        this.fiscalstates.Fiscalized = source.fiscalstates.Fiscalized;
        this.fiscalstates.Learning = source.fiscalstates.Learning;
        this.fiscalstates.FiscalTransaction = source.fiscalstates.FiscalTransaction;
        this.fiscalstates.NonFiscalTransaction = source.fiscalstates.NonFiscalTransaction;
        this.fiscalstates.FiscalDayOpened = source.fiscalstates.FiscalDayOpened;
        this.fiscalstates.Busy = source.fiscalstates.Busy;
    }

    //=====================================================================

    public final boolean equals(PrinterStatus second)
    {
        // This is an overload taking PrinterStatus, not an override of Object.equals(Object), so a
        // call through an Object-typed reference, as collections make, falls back to identity.
        // datetime is not part of the comparison, so two statuses taken at different times compare
        // equal when all flags match.
        if (this.Connected != second.Connected)
        {
            return false;
        }

        // Any single differing error flag makes the statuses unequal, including warnings such as
        // JournalNearFull that IsFatalError and IsRecoverableError ignore.
        if (this.errs.GenericHwFailure != second.errs.GenericHwFailure
            || this.errs.FiscalMemory != second.errs.FiscalMemory
            || this.errs.FiscalMemoryDisconnected != second.errs.FiscalMemoryDisconnected
            || this.errs.FiscalMemoryFull != second.errs.FiscalMemoryFull
            || this.errs.RestartLimit != second.errs.RestartLimit
            || this.errs.PrinterDisconnected != second.errs.PrinterDisconnected
            || this.errs.RAMError_OR_BatteryLow != second.errs.RAMError_OR_BatteryLow
            || this.errs.RealTimeClock != second.errs.RealTimeClock
            || this.errs.DateModificationLimit != second.errs.DateModificationLimit
            || this.errs.HeaderModificationLimit != second.errs.HeaderModificationLimit
            || this.errs.VatModificationLimit != second.errs.VatModificationLimit
            || this.errs.CoverOpen != second.errs.CoverOpen
            || this.errs.Cutter != second.errs.Cutter
            || this.errs.JournalNotPresent != second.errs.JournalNotPresent
            || this.errs.ReceiptPaperOut != second.errs.ReceiptPaperOut
            || this.errs.DateModificationWarning != second.errs.DateModificationWarning
            || this.errs.JournalNearFull != second.errs.JournalNearFull
            || this.errs.ReceiptPaperNearFull != second.errs.ReceiptPaperNearFull
            || this.errs.FiscalEPROMNearFull != second.errs.FiscalEPROMNearFull
            || this.errs.DateTimeNotInitialized != second.errs.DateTimeNotInitialized
            || this.errs.EjFailure != second.errs.EjFailure
            || this.errs.EjDisconnected != second.errs.EjDisconnected
            || this.errs.ProgrammingFailure != second.errs.ProgrammingFailure
            || this.errs.DisplayFailure != second.errs.DisplayFailure)
        {
            return false;
        }

        if (this.states.KeyboardLocked != second.states.KeyboardLocked
            || this.states.DrawerOpened != second.states.DrawerOpened
            || this.states.MainSupplyDisconnected != second.states.MainSupplyDisconnected
            || this.states.MainBatteryLow != second.states.MainBatteryLow)
        {
            return false;
        }

        // InternalState is compared as an int alongside the boolean flags, although Clear never
        // resets it.
        if (this.fiscalstates.InternalState != second.fiscalstates.InternalState
            || this.fiscalstates.Fiscalized != second.fiscalstates.Fiscalized
            || this.fiscalstates.Learning != second.fiscalstates.Learning
            || this.fiscalstates.FiscalTransaction != second.fiscalstates.FiscalTransaction
            || this.fiscalstates.NonFiscalTransaction != second.fiscalstates.NonFiscalTransaction
            || this.fiscalstates.FiscalDayOpened != second.fiscalstates.FiscalDayOpened
            || this.fiscalstates.Busy != second.fiscalstates.Busy)
        {
            return false;
        }

        return true;
    }

    //=====================================================================
    
    public PrinterStatus()
    {
        // Starts the timestamp at the epoch, zero milliseconds.
        this.datetime = new Date(0);
        this.errs = new PrinterStatus.Errors();
        this.states = new PrinterStatus.States();
        this.fiscalstates = new PrinterStatus.FiscalStates();

        // Must run after the three nested objects exist, because Clear dereferences them. The
        // flags are already false by Java defaults, so the call mainly keeps construction and
        // reset on one path.
        this.Clear();
    }

    //=====================================================================
    
    public PrinterStatus(PrinterStatus source)
    {
        this.Connected = source.Connected;
        this.datetime = source.datetime;
        // Unlike CopyFrom, this builds fresh nested groups through clone, so later flag changes on
        // either status do not affect the other; datetime remains shared.
        this.errs = source.errs.clone();
        this.states = source.states.clone();
        this.fiscalstates = source.fiscalstates.clone();
    }

    //=====================================================================

    public final void ClearAllErrors()
    {
        // Resets the fatal and non-fatal error flags only; the connection flag, device states and
        // fiscal states keep their values.
        this.errs.Clear();
    }

    //=====================================================================

    public final boolean IsFatalError()
    {
        // True when any of the eleven flags that Errors.ClearFatals resets is set. The
        // non-short-circuit | evaluates every operand, which gives the same result as || for plain
        // boolean fields. Example: with only RestartLimit set, this returns true.
        return this.errs.GenericHwFailure
            | this.errs.FiscalMemory
            | this.errs.FiscalMemoryDisconnected
            | this.errs.FiscalMemoryFull
            | this.errs.RestartLimit
            | this.errs.PrinterDisconnected
            | this.errs.RAMError_OR_BatteryLow
            | this.errs.RealTimeClock
            | this.errs.DateModificationLimit
            | this.errs.HeaderModificationLimit
            | this.errs.VatModificationLimit;
    }

    //=====================================================================

    public final boolean IsRecoverableError()
    {
     // True when any of these seven non-fatal errors is set. DateModificationWarning,
     // JournalNearFull, ReceiptPaperNearFull, FiscalEPROMNearFull, ProgrammingFailure and
     // DisplayFailure are not counted, so a status with only JournalNearFull set reports neither a
     // fatal nor a recoverable error.
     return this.errs.CoverOpen
            | this.errs.Cutter
            | this.errs.JournalNotPresent
            | this.errs.ReceiptPaperOut
            | this.errs.DateTimeNotInitialized
            | this.errs.EjFailure
            | this.errs.EjDisconnected;
    }

    //===== NESTED CLASSES =====
    
    public final class RefObject<T>
    {
        /**
         * Wraps one value in a public field that holders can reassign, so code given the wrapper
         * can hand back a replacement value. As a non-static inner class, an instance can only be
         * created with an enclosing PrinterStatus instance.
         */
        public RefObject (T argvalue) {
            this.argvalue = argvalue;
        }
        public T argvalue;
    }
    
    //=====================================================================
    
    public static final class Errors
    {
        /**
         * The first eleven flags, through VatModificationLimit, are the fatal group used by
         * ClearFatals and IsFatalError; ClearNonFatals resets the rest.
         */
        public boolean GenericHwFailure;
        public boolean FiscalMemory;
        public boolean FiscalMemoryDisconnected;
        public boolean FiscalMemoryFull;
        public boolean RestartLimit;
        public boolean PrinterDisconnected;
        public boolean RAMError_OR_BatteryLow;
        public boolean RealTimeClock;
        public boolean DateModificationLimit;
        public boolean HeaderModificationLimit;
        public boolean VatModificationLimit;

        /**
         * CoverOpen through ReceiptPaperOut count as recoverable in IsRecoverableError.
         */
        public boolean CoverOpen;
        public boolean Cutter;
        public boolean JournalNotPresent;
        public boolean ReceiptPaperOut;

        /**
         * Of this group only DateTimeNotInitialized counts as recoverable; neither error query
         * checks the near-full and warning flags.
         */
        public boolean DateModificationWarning;
        public boolean JournalNearFull;
        public boolean ReceiptPaperNearFull;
        public boolean FiscalEPROMNearFull;
        public boolean DateTimeNotInitialized;

        public boolean EjFailure;
        public boolean EjDisconnected;
        public boolean ProgrammingFailure;
        public boolean DisplayFailure;

        public void Clear()
        {
            // Resets both groups, which together cover every flag in this class.
            this.ClearFatals();
            this.ClearNonFatals();
        }
        
        //===================================================================

        public void ClearFatals()
        {
            this.GenericHwFailure = false;
            this.FiscalMemory = false;
            this.FiscalMemoryDisconnected = false;
            this.FiscalMemoryFull = false;
            this.RestartLimit = false;
            this.PrinterDisconnected = false;
            this.RAMError_OR_BatteryLow = false;
            this.RealTimeClock = false;
            this.DateModificationLimit = false;
            this.HeaderModificationLimit = false;
            this.VatModificationLimit = false;
        }

        //===================================================================

        public void ClearNonFatals()
        {
            this.CoverOpen = false;
            this.Cutter = false;
            this.JournalNotPresent = false;
            this.ReceiptPaperOut = false;

            this.DateModificationWarning = false;
            this.JournalNearFull = false;
            this.ReceiptPaperNearFull = false;
            this.FiscalEPROMNearFull = false;
            this.DateTimeNotInitialized = false;

            this.EjFailure = false;
            this.EjDisconnected = false;
            this.ProgrammingFailure = false;
            this.DisplayFailure = false;
        }

        //===================================================================

        @Override
        public Errors clone()
        {
            // Builds a new instance instead of calling super.clone, so no Cloneable check applies
            // and no CloneNotSupportedException can arise. The copy carries every flag of this
            // one.
            Errors tmpErrs = new Errors();
            tmpErrs.GenericHwFailure = this.GenericHwFailure;
            tmpErrs.FiscalMemory = this.FiscalMemory;
            tmpErrs.FiscalMemoryDisconnected = this.FiscalMemoryDisconnected;
            tmpErrs.FiscalMemoryFull = this.FiscalMemoryFull;
            tmpErrs.RestartLimit = this.RestartLimit;
            tmpErrs.PrinterDisconnected = this.PrinterDisconnected;
            tmpErrs.RAMError_OR_BatteryLow = this.RAMError_OR_BatteryLow;
            tmpErrs.RealTimeClock = this.RealTimeClock;
            tmpErrs.DateModificationLimit = this.DateModificationLimit;
            tmpErrs.HeaderModificationLimit = this.HeaderModificationLimit;
            tmpErrs.VatModificationLimit = this.VatModificationLimit;
            tmpErrs.CoverOpen = this.CoverOpen;
            tmpErrs.Cutter = this.Cutter;
            tmpErrs.JournalNotPresent = this.JournalNotPresent;
            tmpErrs.ReceiptPaperOut = this.ReceiptPaperOut;
            tmpErrs.DateModificationWarning = this.DateModificationWarning;
            tmpErrs.JournalNearFull = this.JournalNearFull;
            tmpErrs.ReceiptPaperNearFull = this.ReceiptPaperNearFull;
            tmpErrs.FiscalEPROMNearFull = this.FiscalEPROMNearFull;
            tmpErrs.DateTimeNotInitialized = this.DateTimeNotInitialized;
            tmpErrs.EjFailure = this.EjFailure;
            tmpErrs.EjDisconnected = this.EjDisconnected;
            tmpErrs.ProgrammingFailure = this.ProgrammingFailure;
            tmpErrs.DisplayFailure = this.DisplayFailure;

            return tmpErrs;
        }
    }
    
    //=====================================================================
    
    public static final class States
    {
        /**
         * Device condition flags that IsFatalError and IsRecoverableError do not read; only
         * equals, CopyFrom and clone use them.
         */
        public boolean MainBatteryLow;
        public boolean MainSupplyDisconnected;
        public boolean DrawerOpened;
        public boolean KeyboardLocked;
         
        public void Clear()
        {
            this.MainBatteryLow = false;
            this.MainSupplyDisconnected = false;
            this.DrawerOpened = false;
            this.KeyboardLocked = false;
        }

        //=====================================================================
        
        @Override
        public States clone()
        {
            // Same construct-and-copy pattern as Errors.clone; all four flags are copied.
            States tmpStates = new States();
            tmpStates.KeyboardLocked = this.KeyboardLocked;
            tmpStates.DrawerOpened = this.DrawerOpened;
            tmpStates.MainSupplyDisconnected = this.MainSupplyDisconnected;
            tmpStates.MainBatteryLow = this.MainBatteryLow;

            return tmpStates;
        }
    }

    //=====================================================================
    
    public static final class FiscalStates
    {
        /**
         * The only non-boolean value in the status. Clear leaves it untouched, and the default
         * constructor leaves it at 0.
         */
        public int InternalState;
        public boolean Fiscalized;
        public boolean Learning;
        public boolean FiscalTransaction;
        public boolean NonFiscalTransaction;
        public boolean FiscalDayOpened;
        public boolean Busy;
        
        public void Clear()
        {
            // Resets the six boolean flags only.
            this.Busy = false;
            this.FiscalDayOpened = false;
            this.NonFiscalTransaction = false;
            this.FiscalTransaction = false;
            this.Learning = false;
            this.Fiscalized = false;
        }
    

        //=====================================================================
    
        @Override
        public FiscalStates clone()
        {
            // Copies InternalState as well as all six flags, so a clone carries the internal state
            // that Clear would have kept.
            FiscalStates tmpFScls = new FiscalStates();
            tmpFScls.InternalState = this.InternalState;
            tmpFScls.Fiscalized = this.Fiscalized;
            tmpFScls.Learning = this.Learning;
            tmpFScls.FiscalTransaction = this.FiscalTransaction;
            tmpFScls.NonFiscalTransaction = this.NonFiscalTransaction;
            tmpFScls.FiscalDayOpened = this.FiscalDayOpened;
            tmpFScls.Busy = this.Busy;

            return tmpFScls;
        }
    }
}
