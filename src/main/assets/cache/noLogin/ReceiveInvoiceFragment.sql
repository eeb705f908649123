INSERT OR REPLACE INTO Cache (PageName, Value, UserId, CreateDate, UpdatedDate) VALUES ('ReceiveInvoiceFragment', '{}', NULL, NULL, NULL)
